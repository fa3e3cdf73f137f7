/*
 * Plain holder pairing a banner image URL with its title.
 */
package com.obriza.jlrs.entity;

public class BannerItem {

	public String imgUrl;

	public String title;
}
