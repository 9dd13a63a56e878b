/*
 * Carries one page entry: a book name, page number, note text and id. getSearchResult fills name,
 * page and an excerpt as the note, leaving id at 0.
 */
package com.vallatra.ekitap.tasavvufihayat.model;

public class FavoriModel 
{
	int id = 0; 
	String risaleName;
	int sayfaNo;
	String not = "" ;
	
	public int getId() {
		return id;
	}
	public void setId(int id) {
		this.id = id;
	}
	
	public String getRisaleName() {
		return risaleName;
	}
	public void setRisaleName(String risaleName) {
		this.risaleName = risaleName;
	}
	public int getSayfaNo() {
		return sayfaNo;
	}
	public void setSayfaNo(int sayfaNo) {
		this.sayfaNo = sayfaNo;
	}
	public String getNot() {
		return not;
	}
	public void setNot(String not) {
		this.not = not;
	}
}
