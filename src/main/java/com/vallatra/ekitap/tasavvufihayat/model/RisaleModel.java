/*
 * Plain mutable holder with one getter and setter per field; nothing is checked or derived, so a
 * caller may fill in only some fields, as the contents test does with just a number and a key
 * name.
 */
package com.vallatra.ekitap.tasavvufihayat.model;

import android.graphics.drawable.Drawable;

/**
 * One book of the shipped configuration: its number (kitap_N), key name, title, page count and
 * cover image.
 */
public class RisaleModel 
{
	/**
	 * Package-private, so other classes in the model package can reach the fields without the
	 * accessors.
	 */
	int risaleNo;
	String risaleName;
	String baslik;
	int sayfaSayisi;
	Drawable img;
	
	public int getRisaleNo() {
		return risaleNo;
	}
	public void setRisaleNo(int risaleNo) {
		this.risaleNo = risaleNo;
	}
	public String getRisaleName() {
		return risaleName;
	}
	public void setRisaleName(String risaleName) {
		this.risaleName = risaleName;
	}
	public String getBaslik() {
		return baslik;
	}
	public void setBaslik(String baslik) {
		this.baslik = baslik;
	}
	public int getSayfaSayisi() {
		return sayfaSayisi;
	}
	public void setSayfaSayisi(int sayfaSayisi) {
		this.sayfaSayisi = sayfaSayisi;
	}
	public Drawable getImg() {
		return img;
	}
	public void setImg(Drawable img) {
		this.img = img;
	}
}
