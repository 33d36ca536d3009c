/*
 * Holds one project search result, filled once through the constructor and read through getters.
 */
package com.garnoto.loader;

public class Project {
	
	private String projectName;         // Projenin isim degerini tutar.
	private String projectInstructor;   // Projenin danışman degerini tutar.
	private String projectType;     // Projenin tip degerini tutar.
	private String projectTime;   // Projenin akademik yıl değeri
	private String projectURL;
	
	public Project(String projectName, String projectInstructor, String projectType, String projectTime, String projectURL){
		this.projectName = projectName;
		this.projectInstructor = projectInstructor;
		this.projectType = projectType;
		this.projectTime = projectTime;
		this.projectURL = projectURL;
	}
	
	public String getProjectName(){
		return projectName;
	}
	
	public String getProjectInstructor(){
		return projectInstructor;
	}
	
	public String getProjectType(){
		return projectType;
	}
	
	public String getProjectTime(){
		return projectTime;
	}
	
	public String getProjectURL(){
		return projectURL;
	}
	
	/**
	 * Returns "A" only when the type text equals "Ara Proje" exactly, and "B" for every other
	 * value, so a type that differs in case or spacing also maps to "B"; a null type would throw
	 * NullPointerException.
	 */
	public String getProjectHeaderType(){
		return (projectType.equals("Ara Proje"))? "A":"B";
	}

}
