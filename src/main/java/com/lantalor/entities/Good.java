package com.lantalor.entities;

/**
 * 商品 (JsonUtils.parse2GoodList; nothing reads its fields).
 */
public class Good {
}
