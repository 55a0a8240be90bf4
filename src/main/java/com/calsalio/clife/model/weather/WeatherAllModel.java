/*
 * Aggregates one weather response from four separately built parts: weather, suggestion, air and
 * city. Each is set on its own and any may stay null, and nothing checks that they describe the
 * same city.
 */
package com.calsalio.clife.model.weather;

import java.io.Serializable;

public class WeatherAllModel implements Serializable {

	private static final long serialVersionUID = 1L;
	private WeatherModel weather; // 天气数据
	private SuggestionModel suggestion; // 天气建议
	private AirModel air;
	private CityModel city;

	public WeatherModel getWeather() {
		return weather;
	}

	public void setWeather(WeatherModel weather) {
		this.weather = weather;
	}

	public SuggestionModel getSuggestion() {
		return suggestion;
	}

	public void setSuggestion(SuggestionModel suggestion) {
		this.suggestion = suggestion;
	}

	public AirModel getAir() {
		return air;
	}

	public void setAir(AirModel air) {
		this.air = air;
	}

	public CityModel getCity() {
		return city;
	}

	public void setCity(CityModel city) {
		this.city = city;
	}

}
