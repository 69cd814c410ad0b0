/*
 * Pairs a recorded audio file's path with its length; until the setters run, these stay null and
 * 0.
 */
package com.drabetro.model.two;

/**
 * 录制的音频：文件路径与时长（秒）
 */
public class AudioEntity {

	private String path;
	private int audioTime;

	public AudioEntity() {
	}

	public String getPath() {
		return path;
	}

	public void setPath(String path) {
		this.path = path;
	}

	public int getAudioTime() {
		return audioTime;
	}

	public void setAudioTime(int audioTime) {
		this.audioTime = audioTime;
	}
}
