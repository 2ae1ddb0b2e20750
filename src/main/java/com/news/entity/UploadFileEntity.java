/*
 * Describes one file chosen for upload: its path, name, size, kind and an in-memory thumbnail. The
 * size is held both as a raw int and as preformatted text that can only be set. Only the numeric
 * size has a getter.
 */
package com.news.entity;

import android.graphics.Bitmap;

/**
 * 爆料上传的文件（图片、视频、音频）。
 */
public class UploadFileEntity {
	/**
	 * 文件类型
	 */
	public enum File_Type {
		/**
		 * Three kinds: image, video and audio, each taken from the album.
		 */
		File_Type_Image_album, File_Type_Video_album, File_Type_Audio_album
	}

	private String filePath;
	private String fileName;
	/**
	 * An int byte count, so sizes above Integer.MAX_VALUE (2147483647 bytes) cannot be held.
	 */
	private int fileSize;// 字节数
	/**
	 * Can only be written here; no getter reads it back.
	 */
	private String fileSizeString;// 格式化后的大小
	private File_Type fileType;
	/**
	 * A decoded Bitmap kept on the entity, so the whole list of entities keeps every thumbnail in
	 * memory.
	 */
	private Bitmap bitmap;// 缩略图

	public String getFilePath() {
		return filePath;
	}

	public void setFilePath(String filePath) {
		this.filePath = filePath;
	}

	public String getFileName() {
		return fileName;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	public int getFileSize() {
		return fileSize;
	}

	public void setFileSize(int fileSize) {
		this.fileSize = fileSize;
	}

	public void setFileSizeString(String fileSizeString) {
		this.fileSizeString = fileSizeString;
	}

	public File_Type getFileType() {
		return fileType;
	}

	public void setFileType(File_Type fileType) {
		this.fileType = fileType;
	}

	public Bitmap getBitmap() {
		return bitmap;
	}

	public void setBitmap(Bitmap bitmap) {
		this.bitmap = bitmap;
	}
}
