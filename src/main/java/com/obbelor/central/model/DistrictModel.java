/*
 * Pairs a district or county name with its zip code, both set once in the constructor.
 */
package com.obbelor.central.model;

/**
 * 区/县及其邮编
 */
public class DistrictModel {
	private String name;
	private String zipcode;

	public DistrictModel(String name, String zipcode) {
		this.name = name;
		this.zipcode = zipcode;
	}

	public String getName() {
		return name;
	}

	public String getZipcode() {
		return zipcode;
	}
}
