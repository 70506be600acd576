/*
 * SAX handler that builds a province → city → district tree from element start tags only. The
 * province and city fields hold the last opened element of each kind, so each city joins the
 * latest province and each district joins the latest city. getDataList returns the same list this
 * handler fills.
 */
package com.obbelor.central.service;

import com.obbelor.central.model.CityModel;
import com.obbelor.central.model.DistrictModel;
import com.obbelor.central.model.ProvinceModel;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.util.ArrayList;
import java.util.List;

/**
 * 解析省市区XML：&lt;province name&gt;&lt;city name&gt;&lt;district name zipcode/&gt;
 */
public class XmlParserHandler extends DefaultHandler {
	private List<ProvinceModel> provinceList = new ArrayList<ProvinceModel>();
	private ProvinceModel province;
	private CityModel city;

	public List<ProvinceModel> getDataList() {
		return provinceList;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("province")) {
			province = new ProvinceModel(attributes.getValue("name"));
			provinceList.add(province);
		} else if (qName.equals("city") && province != null) {
			city = new CityModel(attributes.getValue("name"));
			province.getCityList().add(city);
		} else if (qName.equals("district") && city != null) {
			city.getDistrictList().add(new DistrictModel(attributes.getValue("name"), attributes.getValue("zipcode")));
		}
	}
}
