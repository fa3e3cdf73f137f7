package com.obriza.jlrs.adapter;

/** 适配器包说明
 *
 * 1.适配器将数据绑定到列表、分页等视图；
 *
 * 2.适配器将自定义的Log应用于Logger框架；
 *
 *     含CustomLogAdapter
 *
 *
 * */
public class AdapterPackageDescription {
}
