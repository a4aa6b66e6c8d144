/*
 * Feeds a ListView with media entries, showing each entry's name, path and an icon. For a video
 * entry with no stored bitmap it starts a background thread that builds a thumbnail. getThumb
 * stores the bitmap and the target ImageView on the entry itself, then posts the entry to
 * mHandler, which sets the image on the UI thread. Because rows are recycled, each icon view is
 * tagged with the entry it currently shows, and the handler draws only when that tag still
 * matches.
 */
package com.WelbeLor;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.provider.MediaStore.Images;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.WelbeLor.Util.FileUtilVC;
import com.WelbeLor.Util.MediaInfoVC;
import com.WelbeLor.Util.ThumbnailUtils_1VC;

import java.util.ArrayList;

public class MediaAdapterVC extends BaseAdapter {
	
	private LayoutInflater mInflater; 
	private Context mContext;
	
	
	/**
	 * The adapter's own list; notifyData replaces its contents instead of keeping the caller's
	 * list.
	 */
	private ArrayList<MediaInfoVC> mList=new ArrayList<MediaInfoVC>();
	 
	/**
	 * Created along with the adapter, so messages are handled on the thread that built it. obj
	 * carries the entry whose bitmap getThumb has just stored; it is shown only if the entry's
	 * view still shows that entry.
	 */
	private android.os.Handler mHandler=new android.os.Handler()
	{
		public void handleMessage(Message msg) 
		{
			
			super.handleMessage(msg);
			MediaInfoVC info=(MediaInfoVC)msg.obj;
			ImageView mImageView=info.mImageView;
			Bitmap mBitmap=info.mBitmap; 
			if(mBitmap!=null&&mImageView!=null&&mImageView.getTag()==info)
			{
				mImageView.setImageBitmap(mBitmap); 
				
			}
			
		}
	}; 
	
  public MediaAdapterVC(Context context) {
	  
	  mInflater = LayoutInflater.from(context);
	  mContext =context;
  }

	/**
	 * Clears, then copies, so later changes to the passed list show only after another call; an
	 * empty list empties the view.
	 */
	public void notifyData(ArrayList<MediaInfoVC> list) {
		
		mList.clear();
		mList.addAll(list);
		notifyDataSetChanged();
	}
	 
	@Override
	public int getCount() {
		
		return mList.size();
	}

	@Override
	public Object getItem(int position) {
		 
		 
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		 
		 return position;
	}
    
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		
	
		final Holder mHolder;
		final MediaInfoVC info=mList.get(position);
		// Child views are looked up only for a newly inflated row; a recycled row reuses the
		// Holder stored as its tag.
		if (convertView == null) { 
			
		   convertView = mInflater.inflate(R.layout.media_items, null);
			
		   mHolder = new Holder(); 
		   mHolder.nameView = convertView.findViewById(R.id.media_name);
		   mHolder.pathView = convertView.findViewById(R.id.media_path);
		   mHolder.iconView = convertView.findViewById(R.id.media_icon);
		   
		   convertView.setTag(mHolder); 
		   
		
		}
		else {
			
			mHolder = (Holder) convertView.getTag();
		}
		
		mHolder.nameView.setText(info.Name);  
		mHolder.pathView.setText(info.Path);
		// A bitmap stored by getThumb is reused, so a thumbnail is not rebuilt each time the row
		// is shown again.
		if(info.mBitmap!=null)
		{
			mHolder.iconView.setImageBitmap(info.mBitmap);  
			 
		}
		else
		{
			mHolder.iconView.setImageResource(info.getIcon());
		}
		// Marks which entry this recycled view now shows; mHandler compares against this tag
		// before drawing.
		mHolder.iconView.setTag(info);
	   // One thread per shown video row without a bitmap; a row shown again before its thumbnail
	   // is stored can start another thread for the same entry.
	   if(FileUtilVC.getMIMEType(info.Path).equals("video/*")&&info.mBitmap==null)
	   {
		   final ImageView icon=mHolder.iconView;
		   new Thread()
		   {
			   public void run() 
			   {
				   getThumb(info,icon,position);
			   }
		   }.start();
		   
	   }
		 
		return convertView;
	}

	/**
	 * Synchronized on the adapter, so thumbnail builds run one at a time even though each comes
	 * from its own thread. If no thumbnail is made, the entry's icon resource is decoded instead,
	 * so mBitmap is set afterwards and getView starts no further thread for that entry.
	 */
	public synchronized void getThumb(MediaInfoVC mFile,ImageView icon,int position)
	{
		
		mFile.mBitmap = ThumbnailUtils_1VC.createVideoThumbnail(mContext, mFile.Path, Images.Thumbnails.MICRO_KIND, -1L);
		if(mFile.mBitmap == null)
		{
			mFile.mBitmap=BitmapFactory.decodeResource(mContext.getResources(), mFile.getIcon());
			
		}
		mFile.mImageView=icon;
		Message msg=new Message();
		msg.obj=mFile;
		mHandler.sendMessage(msg); 
		
		
	}
	
	
	class Holder
	{
		TextView nameView;
		TextView pathView;
		ImageView iconView;
	}
	
	
	
}
