/*
 * Reuses ArticleLink's parsing and fields unchanged. Both constructors only pass through to it,
 * which gives link news a type of its own.
 */
package com.drabetro.model;

import org.json.JSONObject;

import com.drabetro.exception.DataInvalidException;

/**
 * 链接类新闻的详情：用内置浏览器打开 linkto 指向的网页，可分享、评论（topicid）。其字段与外链文章相同。
 */
public class LinkToNews extends ArticleLink {

	private static final long serialVersionUID = 1L;

	public LinkToNews() {
		super();
	}

	public LinkToNews(JSONObject data) throws DataInvalidException {
		super(data);
	}
}
