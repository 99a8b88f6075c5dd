package com.lantalor.entities;

/**
 * 地址 (JsonUtils.parse2AddressList; nothing reads its fields).
 */
public class Address {
}
