package com.obbelor.central.entity;

/**
 * 购物车中的机构分组，以机构名区分
 */
public class GroupInfo extends BaseInfo {
}
