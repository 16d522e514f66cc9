/*
 * Holds the title, video ID, preview image URL and description of one YouTube video and serializes
 * them as four UTF strings through custom writeObject and readObject methods.
 */
package com.cyretra.boxingappFree.objects;

import android.util.Log;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

public class YoutubeVideoObject implements Serializable {
	
	/**
	 * Changing this value makes objects saved under the old value fail to deserialize.
	 */
	static final long serialVersionUID = 1L;

	private String m_title;
	private String m_video_id;
	private String m_preview_image_url;
	private String m_description;
	
	public YoutubeVideoObject(String title, String video_id, String preview_image_url, String description) {
		
		m_title = title;
		m_video_id = video_id;
		m_preview_image_url = preview_image_url;
		m_description = description;
	}
	
	public String getTitle() {
		return m_title;
	}
	
	public String getVideoId() {
		return m_video_id;
	}
	
	public String getPreviewImageUrl() {
		return m_preview_image_url;
	}
	
	public String getDescriptionVideo() {
		return m_description;
	}
	
	/**
	 * readObject must read the fields in this same order. writeUTF rejects null and strings over
	 * 65535 encoded bytes; the error is logged and passed on to the saver.
	 */
	private void writeObject(ObjectOutputStream out) throws IOException {
		
		try {
			out.writeUTF(m_title);
			out.writeUTF(m_video_id);
			out.writeUTF(m_preview_image_url);
			out.writeUTF(m_description);
		} catch (Exception e) {
			Log.d("Save error", "" + e.getLocalizedMessage());
			throw e;
		}
	}
	
	/**
	 * Reads the four strings in the order writeObject wrote them; a stream that ends early throws
	 * EOFException, which is logged and rethrown, so no object is returned.
	 */
	private void readObject(ObjectInputStream in) throws IOException {
		
		try {
			m_title = in.readUTF();
			m_video_id = in.readUTF();
			m_preview_image_url = in.readUTF();
			m_description = in.readUTF();
		} catch (Exception e) {
			Log.d("Save error", "" + e.getLocalizedMessage());
			throw e;
		}
	}
}
