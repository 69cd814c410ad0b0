/*
 * Value holder for one weather row: a week label, weather text, temperature, wind and two int
 * image values, set through the constructors or the setters.
 */
package com.drabetro.model;

public class WeatherItem {

    private int image1;

    private int image2;

    private String mweek;
    private String mweather;
    private String temp;

    private String wind;

    /**
     * The short form leaves image1 and image2 at 0 and wind null.
     */
    public WeatherItem(String mweek, String mweather, String temp) {
        setMweather(mweather);
        setMweek(mweek);
        setTemp(temp);
    }

    /**
     * Passes every argument through its setter, the same path that later updates take.
     */
    public WeatherItem(String mweek, String mweather, String temp, int image1,
                       int image2, String wind) {
        setMweather(mweather);
        setMweek(mweek);
        setTemp(temp);
        setImage1(image1);
        setImage2(image2);
        setWind(wind);
    }

    public String getMweek() {
        return mweek;
    }

    public void setMweek(String mweek) {
        this.mweek = mweek;
    }

    public String getMweather() {
        return mweather;
    }

    public void setMweather(String mweather) {
        this.mweather = mweather;
    }

    public String getTemp() {
        return temp;
    }

    public void setTemp(String temp) {
        this.temp = temp;
    }

    public int getImage1() {
        return image1;
    }

    public void setImage1(int image1) {
        this.image1 = image1;
    }

    public int getImage2() {
        return image2;
    }

    public void setImage2(int image2) {
        this.image2 = image2;
    }

    public String getWind() {
        return wind;
    }

    public void setWind(String wind) {
        this.wind = wind;
    }
}
