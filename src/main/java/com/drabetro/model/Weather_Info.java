/*
 * Parses a weather report from one flat JSON object into plain string and int fields: the city,
 * two date texts, PM2.5 and publish time, then four texts per day for six days, and twelve icon
 * codes. Unlike the DrabetroItem models it needs no try/catch, because every key is read with
 * optString or optInt and a missing key does not throw; only null data is rejected. The result is
 * a plain holder read back through getters.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;

import org.json.JSONObject;

/**
 * 天气：城市、今天的公历/农历日期、PM2.5、发布时间，以及今天起六天的星期、气温、天气、风力。
 * 每天有两个天气图标代码：第 n 天为 images(2n-1) 与 images(2n)。
 * 第四到第六天可能没有数据，此时其文字为空串。
 */
public class Weather_Info {
	/**
	 * These five fields are single values for the whole report, kept as the raw text sent; the two
	 * date fields are not parsed into dates.
	 */
	private String city;
	private String data_now;
	private String data_y;
	private String pm25;
	private String refreshTime;
	/**
	 * The day fields follow one pattern, weekN, tempN, weatherN and windN for N from 1 to 6. Each
	 * holds the text as sent; for example, the temperature is not split into a high and a low.
	 */
	private String week1;
	private String temp1;
	private String weather1;
	private String wind1;
	private String week2;
	private String temp2;
	private String weather2;
	private String wind2;
	private String week3;
	private String temp3;
	private String weather3;
	private String wind3;
	private String week4;
	private String temp4;
	private String weather4;
	private String wind4;
	private String week5;
	private String temp5;
	private String weather5;
	private String wind5;
	private String week6;
	private String temp6;
	private String weather6;
	private String wind6;
	/**
	 * Icon codes come in pairs per day, so day 3 uses images5 and images6.
	 */
	private int images1;
	private int images2;
	private int images3;
	private int images4;
	private int images5;
	private int images6;
	private int images7;
	private int images8;
	private int images9;
	private int images10;
	private int images11;
	private int images12;

	/**
	 * 没有数据时抛出 DataInvalidException。每个键都可以缺省：文字缺省为空串，图标代码缺省为 0。
	 * 键名与字段名相同，发布时间的键为 "refreshtime"。
	 */
	public Weather_Info(JSONObject data) throws DataInvalidException {
		// Null is the only input rejected. An empty object is accepted and gives empty strings for
		// every text and 0 for every icon code.
		if (data == null) {
			throw new DataInvalidException();
		}
		// optString stores a number as its text, so a numeric pm25 of 75 becomes "75".
		setCity(data.optString("city"));
		setData_now(data.optString("data_now"));
		setData_y(data.optString("data_y"));
		setPm25(data.optString("pm25"));
		setRefreshTime(data.optString("refreshtime"));
		setWeek1(data.optString("week1"));
		setTemp1(data.optString("temp1"));
		setWeather1(data.optString("weather1"));
		setWind1(data.optString("wind1"));
		setWeek2(data.optString("week2"));
		setTemp2(data.optString("temp2"));
		setWeather2(data.optString("weather2"));
		setWind2(data.optString("wind2"));
		setWeek3(data.optString("week3"));
		setTemp3(data.optString("temp3"));
		setWeather3(data.optString("weather3"));
		setWind3(data.optString("wind3"));
		// Days 4 to 6 are read the same way as days 1 to 3. When the server omits them, their
		// texts are empty strings, so callers test for length zero rather than null.
		setWeek4(data.optString("week4"));
		setTemp4(data.optString("temp4"));
		setWeather4(data.optString("weather4"));
		setWind4(data.optString("wind4"));
		setWeek5(data.optString("week5"));
		setTemp5(data.optString("temp5"));
		setWeather5(data.optString("weather5"));
		setWind5(data.optString("wind5"));
		setWeek6(data.optString("week6"));
		setTemp6(data.optString("temp6"));
		setWeather6(data.optString("weather6"));
		setWind6(data.optString("wind6"));
		// optInt also parses a numeric string such as "7" and gives 0 for a missing key or
		// non-numeric text, so a stored 0 does not show whether the key was present.
		setImages1(data.optInt("images1"));
		setImages2(data.optInt("images2"));
		setImages3(data.optInt("images3"));
		setImages4(data.optInt("images4"));
		setImages5(data.optInt("images5"));
		setImages6(data.optInt("images6"));
		setImages7(data.optInt("images7"));
		setImages8(data.optInt("images8"));
		setImages9(data.optInt("images9"));
		setImages10(data.optInt("images10"));
		setImages11(data.optInt("images11"));
		setImages12(data.optInt("images12"));
	}

	/**
	 * Each setter simply overwrites its field, so any value can be replaced after parsing.
	 */
	public String getCity() {
		return city;
	}

	public void setCity(String city) {
		this.city = city;
	}

	public String getData_now() {
		return data_now;
	}

	public void setData_now(String data_now) {
		this.data_now = data_now;
	}

	public String getData_y() {
		return data_y;
	}

	public void setData_y(String data_y) {
		this.data_y = data_y;
	}

	public String getPm25() {
		return pm25;
	}

	public void setPm25(String pm25) {
		this.pm25 = pm25;
	}

	public String getRefreshTime() {
		return refreshTime;
	}

	public void setRefreshTime(String refreshTime) {
		this.refreshTime = refreshTime;
	}

	public String getWeek1() {
		return week1;
	}

	public void setWeek1(String week1) {
		this.week1 = week1;
	}

	public String getTemp1() {
		return temp1;
	}

	public void setTemp1(String temp1) {
		this.temp1 = temp1;
	}

	public String getWeather1() {
		return weather1;
	}

	public void setWeather1(String weather1) {
		this.weather1 = weather1;
	}

	public String getWind1() {
		return wind1;
	}

	public void setWind1(String wind1) {
		this.wind1 = wind1;
	}

	public String getWeek2() {
		return week2;
	}

	public void setWeek2(String week2) {
		this.week2 = week2;
	}

	public String getTemp2() {
		return temp2;
	}

	public void setTemp2(String temp2) {
		this.temp2 = temp2;
	}

	public String getWeather2() {
		return weather2;
	}

	public void setWeather2(String weather2) {
		this.weather2 = weather2;
	}

	public String getWind2() {
		return wind2;
	}

	public void setWind2(String wind2) {
		this.wind2 = wind2;
	}

	public String getWeek3() {
		return week3;
	}

	public void setWeek3(String week3) {
		this.week3 = week3;
	}

	public String getTemp3() {
		return temp3;
	}

	public void setTemp3(String temp3) {
		this.temp3 = temp3;
	}

	public String getWeather3() {
		return weather3;
	}

	public void setWeather3(String weather3) {
		this.weather3 = weather3;
	}

	public String getWind3() {
		return wind3;
	}

	public void setWind3(String wind3) {
		this.wind3 = wind3;
	}

	/**
	 * For days 4 to 6 these getters may return empty strings. After the JSON constructor has run
	 * none of them returns null, because optString never returns null, unless a setter has since
	 * stored null.
	 */
	public String getWeek4() {
		return week4;
	}

	public void setWeek4(String week4) {
		this.week4 = week4;
	}

	public String getTemp4() {
		return temp4;
	}

	public void setTemp4(String temp4) {
		this.temp4 = temp4;
	}

	public String getWeather4() {
		return weather4;
	}

	public void setWeather4(String weather4) {
		this.weather4 = weather4;
	}

	public String getWind4() {
		return wind4;
	}

	public void setWind4(String wind4) {
		this.wind4 = wind4;
	}

	public String getWeek5() {
		return week5;
	}

	public void setWeek5(String week5) {
		this.week5 = week5;
	}

	public String getTemp5() {
		return temp5;
	}

	public void setTemp5(String temp5) {
		this.temp5 = temp5;
	}

	public String getWeather5() {
		return weather5;
	}

	public void setWeather5(String weather5) {
		this.weather5 = weather5;
	}

	public String getWind5() {
		return wind5;
	}

	public void setWind5(String wind5) {
		this.wind5 = wind5;
	}

	public String getWeek6() {
		return week6;
	}

	public void setWeek6(String week6) {
		this.week6 = week6;
	}

	public String getTemp6() {
		return temp6;
	}

	public void setTemp6(String temp6) {
		this.temp6 = temp6;
	}

	public String getWeather6() {
		return weather6;
	}

	public void setWeather6(String weather6) {
		this.weather6 = weather6;
	}

	public String getWind6() {
		return wind6;
	}

	public void setWind6(String wind6) {
		this.wind6 = wind6;
	}

	/**
	 * Icon getters return the raw int codes; mapping a code to an image is left to the caller.
	 */
	public int getImages1() {
		return images1;
	}

	public void setImages1(int images1) {
		this.images1 = images1;
	}

	public void setImages2(int images2) {
		this.images2 = images2;
	}

	public int getImages3() {
		return images3;
	}

	public void setImages3(int images3) {
		this.images3 = images3;
	}

	public int getImages4() {
		return images4;
	}

	public void setImages4(int images4) {
		this.images4 = images4;
	}

	public int getImages5() {
		return images5;
	}

	public void setImages5(int images5) {
		this.images5 = images5;
	}

	public int getImages6() {
		return images6;
	}

	public void setImages6(int images6) {
		this.images6 = images6;
	}

	public int getImages7() {
		return images7;
	}

	public void setImages7(int images7) {
		this.images7 = images7;
	}

	public int getImages8() {
		return images8;
	}

	public void setImages8(int images8) {
		this.images8 = images8;
	}

	public int getImages9() {
		return images9;
	}

	public void setImages9(int images9) {
		this.images9 = images9;
	}

	public int getImages10() {
		return images10;
	}

	public void setImages10(int images10) {
		this.images10 = images10;
	}

	public int getImages11() {
		return images11;
	}

	public void setImages11(int images11) {
		this.images11 = images11;
	}

	/**
	 * images12 is the second icon of day 6 and is 0 when the server sends fewer days.
	 */
	public int getImages12() {
		return images12;
	}

	public void setImages12(int images12) {
		this.images12 = images12;
	}
}
