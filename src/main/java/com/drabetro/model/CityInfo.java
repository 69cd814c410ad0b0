/*
 * Parses a province from JSON into its id, name and list of City entries, each a weather id and
 * name.
 */
package com.drabetro.model;

import com.drabetro.exception.DataInvalidException;
import com.drabetro.exception.ListAreEmptyException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CityInfo extends DrabetroItem {
	private String provinceName;
	private String id;
	private ArrayList<City> cityList;
	private City city;

	public City getCity() {
		return new City();
	}

	public void setCity() {
		this.city = new City();
	}

	/**
	 * Ids are compared through String.valueOf, so two objects with null ids count as equal, since
	 * both become "null".
	 */
	@Override
	public boolean equals(Object o) {
		if (o instanceof CityInfo) {
			CityInfo cp = (CityInfo) o;
			return String.valueOf(cp.getId()).equals(String.valueOf(getId()));
		} else {
			return super.equals(o);
		}
	}

	public CityInfo() {

	}

	public CityInfo(JSONObject jo) throws DataInvalidException {
		super(jo);

		// The id is read before the name, so a missing id leaves both null; the city list has its
		// own catch and cannot undo them.
		try {
			setId(jo.getString("id"));
			setProvinceName(jo.getString("name"));
			try {
				JSONArray BigArray = jo.getJSONArray("citys");
				int i = 0;
				int l = BigArray.length();
				// An empty "citys" array throws ListAreEmptyException, which the inner catch
				// swallows, so cityList stays null rather than empty, just as when the key is
				// missing.
				if (l == 0) {
					throw new ListAreEmptyException();
				}
				if (l != 0) {
					ArrayList<City> cs = new ArrayList<City>();
					for (; i < l; i++) {
						cs.add(new City(BigArray.getJSONObject(i)));
					}
					setCityList(cs);
				}
			} catch (Exception e) {

			}

		} catch (JSONException e) {
		}
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	@Override
	public boolean checkValid() {
		return false;
	}

	public ArrayList<City> getCityList() {
		return cityList;
	}

	public void setCityList(ArrayList<City> cityList) {
		this.cityList = cityList;
	}

	@Override
	public String getUserface() {
		return null;
	}

	/**
	 * A city with a weather id and name; its JSON constructor reads name first and swallows
	 * JSONException, so a missing name leaves both null while a missing weather id leaves only
	 * that null.
	 */
	public static class City {
		private String Weatherid;
		private String name;

		public City() {
		}

		public City(String Weatherid, String name) {
			this.Weatherid = Weatherid;
			this.name = name;
		}

		public City(JSONObject jo) throws DataInvalidException {
			try {
				setName(jo.getString("name"));
				setWeatherid(jo.getString("weatherid"));
			} catch (JSONException e) {

			}

		}

		public String getWeatherid() {
			return Weatherid;
		}

		public void setWeatherid(String weatherid) {
			Weatherid = weatherid;
		}

		public String getName() {
			return name;
		}

		public void setName(String name) {
			this.name = name;
		}
	}

	@Override
	public String getLocalImagePath() {
		return null;
	}

	@Override
	public void setLocalImagePath(String localPath) {

	}

}
