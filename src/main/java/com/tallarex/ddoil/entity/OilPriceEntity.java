package com.tallarex.ddoil.entity;

// 近期油价
public class OilPriceEntity {

}
