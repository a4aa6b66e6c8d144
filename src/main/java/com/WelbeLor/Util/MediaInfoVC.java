/*
 * Plain record for one file or folder entry, with public fields set directly or through the
 * three-argument constructor.
 */
package com.WelbeLor.Util;

import android.graphics.Bitmap;
import android.widget.ImageView;

import com.WelbeLor.R;

public class MediaInfoVC {

	public  int icon;
	public  boolean IsDirectory = false;
	public  String Name, Path,type;
	public Bitmap mBitmap;
	public ImageView mImageView = null;
	
	public MediaInfoVC(){
		
	}
	
	public MediaInfoVC(String name, String path, boolean flag) {
		this.Name = name;
		this.Path = path;
		this.IsDirectory = flag;
	}

	public int getIcon() {
		// Directories get the folder icon; otherwise the MIME type FileUtilVC gives for Name picks
		// the audio or video icon, and anything else gets the doc icon.
		return IsDirectory == true ? R.drawable.folder : FileUtilVC.getMIMEType(Name).equals("audio/*")? R.drawable.audio_icon
				: FileUtilVC.getMIMEType(Name).equals("video/*") ?R.drawable.vedio_icon: R.drawable.doc ;
	}

}
