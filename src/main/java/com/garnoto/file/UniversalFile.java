package com.garnoto.file;

/*
 * 0-Personel Dosya class'ı
 * 1-Dosya Name
 * 2-Dosya Type(Folder,pdf,exe,rar,odt vs.)
 * 3-Dosyanın Url linki
 * 4-Dosya içeriğinin açıklamasını icon üzerine dokununca yazan yazı
 * 5-Dosyanın boyutu
 */
public class UniversalFile {
	private String name,url,type,intro,boyut;
	private String containFileSize;
	/**
	 * Folder entry: intro and boyut stay null.
	 */
	public UniversalFile(String name,String type,String url,String containFileSize){
		this.name = name;
		this.type = type;
		this.url = url;
		this.containFileSize = containFileSize;
	}
	/**
	 * File entry: containFileSize stays null.
	 */
	public UniversalFile(String name,String type,String url,String intro,String boyut){
		this.name = name;
		this.type = type;
		this.url = url;
		this.intro =intro;
		this.boyut = boyut;
	}
	public String getContainFileSize(){
		return containFileSize;
	}
	public String getIntro(){
		return intro;
	}
	public String getBoyut(){
		return boyut;
	}
	public String getName(){
		return this.name;
	}
	public String getType(){
		return this.type;
	}
	public String getUrl(){
		return this.url;
	}

}
