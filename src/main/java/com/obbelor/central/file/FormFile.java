/*
 * Carries one file to upload with its form file name and content type, through plain getters and
 * setters. The constructor assigns contentType directly, so the application/octet-stream
 * initializer is replaced by whatever the caller passes, null included.
 */
package com.obbelor.central.file;

import java.io.File;

/**
 * 上传文件实体类
 * 
 */
public class FormFile {

	private File uploadFile;// 文件
	private String formFileName;// 文件名
	private String contentType = "application/octet-stream"; // 文件类型

	public FormFile(File uploadFile, String formFileName, String contentType) {
		super();
		this.uploadFile = uploadFile;
		this.formFileName = formFileName;
		this.contentType = contentType;
	}

	public File getUploadFile() {
		return uploadFile;
	}

	public void setUploadFile(File uploadFile) {
		this.uploadFile = uploadFile;
	}

	public String getFormFileName() {
		return formFileName;
	}

	public void setFormFileName(String formFileName) {
		this.formFileName = formFileName;
	}

	public String getContentType() {
		return contentType;
	}

	public void setContentType(String contentType) {
		this.contentType = contentType;
	}

}
