/*
 * Lists video and audio files found on external storage in two lists that the user switches
 * between with image buttons. Paths come from a saved preference at start and from scanThread,
 * which walks the storage root off the UI thread, saves the result and signals mHandler to rebuild
 * the lists through setList. Tapping a row records the current list and position in StaticDatasVC
 * and launches VideoPlayerUI with the file's URI. currentListKey decides both which list the
 * adapter shows and which list openMedia indexes, so the two stay in step.
 */
package com.WelbeLor;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.WelbeLor.Util.AlertDialogUtilVC;
import com.WelbeLor.Util.FileUtilVC;
import com.WelbeLor.Util.MediaInfoVC;
import com.WelbeLor.Util.MyPreferenceUtilVC;
import com.WelbeLor.Util.StaticDatasVC;

import java.io.File;
import java.util.ArrayList;

public class MediaBrowserUI extends Activity implements View.OnTouchListener, AdapterView.OnItemClickListener 
{
	
	private ImageButton videoButton,sc,about,audioButton;
	private Button refershButton;
	private ListView mediaListView;
	private MediaAdapterVC mediaAdapter;
	
	private String scanPath;
	private ArrayList<String> allMediaPathList;
	private ArrayList<MediaInfoVC> audioArrayList,videoArrayList;
	private ProgressDialog mDialog;
	private MyPreferenceUtilVC myPreferenceUtil;
	
	public static final int videoListKey=0;
	public static final int audioListKey=1;
	/**
	 * Selects the shown list; openMedia uses it to map a clicked position back to an entry.
	 */
	private int currentListKey=videoListKey;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		  // Without external storage init never runs, so allMediaPathList stays null and the scan
		  // check below is skipped.
		  if(FileUtilVC.checkSDcard())
		  {
			setContentView(R.layout.a_mediabrowser);
		    init();
		    
		  }
		  else
		  {
			  finish();
			  Toast.makeText(getApplicationContext(), "No Sdcard!", 2000).show();
			  
		  }
		  
		  
		  // A scan starts on its own only when the saved path list is empty; otherwise the saved
		  // paths are shown as they are.
		  if(allMediaPathList!=null&&allMediaPathList.size()<=0)
		  {
			   mDialog = ProgressDialog.show(MediaBrowserUI.this, null, "Waiting...");
			   new scanThread().start();
			  
		  }
		
	}
	
	private void init() 
	{
		videoButton=findViewById(R.id.vedio_but);
		audioButton=findViewById(R.id.audio_but);
		refershButton=findViewById(R.id.refresh);
		sc=findViewById(R.id.sc);
		about=findViewById(R.id.about);
		mediaListView=findViewById(R.id.media_list);
		videoButton.setOnTouchListener(this);
		audioButton.setOnTouchListener(this);
		refershButton.setOnTouchListener(this);
		mediaListView.setOnItemClickListener(this);
		sc.setOnTouchListener(this);
		about.setOnTouchListener(this);
		
        
		// Root directory that scanThread searches.
		scanPath=Environment.getExternalStorageDirectory().getAbsolutePath();
		allMediaPathList=new ArrayList<String>();
		videoArrayList=new ArrayList<MediaInfoVC>();
		audioArrayList=new ArrayList<MediaInfoVC>();
		myPreferenceUtil=new MyPreferenceUtilVC(this);
		mediaAdapter=new MediaAdapterVC(this);
		mediaListView.setAdapter(mediaAdapter);
		// Replaces the empty list created above with the saved paths.
		allMediaPathList=myPreferenceUtil.getArrayPreference("allMediaList");
		setList();
		
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) 
	{
	
		// A plain click passes -1L as the time extra.
		openMedia(position,-1L);
		
	}
	
	private void setList()
	{
		videoArrayList.clear();
		audioArrayList.clear();
		for (String string : allMediaPathList) 
		{
			File file=new File(string);
			if(file.exists())
			{
				MediaInfoVC info=new MediaInfoVC(file.getName(),string,file.isDirectory());
				if(FileUtilVC.getMIMEType(string).equals("video/*"))
				{
					videoArrayList.add(info);
					
				}
				else
				{
					audioArrayList.add(info);
					
				}
			}
			
		}
		// The adapter keeps its own copy, so it must be given the rebuilt list again.
		if(currentListKey==videoListKey)
		{
			mediaAdapter.notifyData(videoArrayList);
		}
		else
		{
			mediaAdapter.notifyData(audioArrayList);
			
		}
		
	}
	
	  public void openMedia(int position,long time) 
	  {
		  
		   MediaInfoVC info;
		 
		   if(currentListKey==videoListKey)
		   {
			   info=videoArrayList.get(position);
			   
		   }
		   else
		   {
			   info=audioArrayList.get(position);
			   
		   }
		   final String path=info.Path;
		   final File f =new File(path); 
		   // The shared play list and index are set before the existence check, so they change
		   // even when the file is missing.
		   StaticDatasVC.playLists=currentListKey==videoListKey?videoArrayList:audioArrayList;
		   StaticDatasVC.playId=position;
		   if(f.exists())
		   {
			 String type = FileUtilVC.getMIMEType(f.getName());   
			 // Only video or audio types start playback; any other type does nothing and shows no
			 // message.
			 if(type.equals("video/*")||type.equals("audio/*"))   
			 {  
		      
				 VideoPlayerUI.initData();
			    Intent playIntent = new Intent(this, VideoPlayerUI.class);  
			    Uri data = Uri.fromFile(f);    
			     System.out.println(f.getAbsolutePath()+"***********");
			    playIntent.putExtra("time", time);
			    
			    playIntent.setData(data);  
			    startActivity(playIntent); 
			 }  
		   }
		   else
		   {
			   Toast.makeText(this, getResources().getString(R.string.nofile), Toast.LENGTH_LONG).show();
			   
		   }
		     
	  }

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		
		// Each button switches to its pressed drawable on ACTION_DOWN, then acts and restores its
		// normal drawable on ACTION_UP.
		switch (v.getId()) 
		{
		case R.id.refresh:
			
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				
				refershButton.setBackgroundResource(R.drawable.sxd);
			}
			
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				
			    mDialog = ProgressDialog.show(MediaBrowserUI.this, null, "Waiting...");
			    new scanThread().start();
				
				refershButton.setBackgroundResource(R.drawable.sx);
			}
			break;
		case R.id.vedio_but:
			
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				videoButton.setImageResource(R.drawable.videod);
				
			}
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				currentListKey=videoListKey;
				mediaAdapter.notifyData(videoArrayList); 
				
				videoButton.setImageResource(R.drawable.video);
			}
			
			break;
			
		case R.id.audio_but:
			
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				audioButton.setImageResource(R.drawable.musicd);
				
			}
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				
				currentListKey=audioListKey;
				mediaAdapter.notifyData(audioArrayList);
				audioButton.setImageResource(R.drawable.music);
			}
			
			break;
			
		case R.id.sc:
			
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				sc.setImageResource(R.drawable.scd);
				
			}
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				// Empties both lists and the shown list and saves an empty path list, so the next
				// launch starts a fresh scan.
				videoArrayList.clear();
				audioArrayList.clear();
				mediaAdapter.notifyData(audioArrayList);
				mediaAdapter.notifyData(videoArrayList);
				ArrayList<String> mList=new ArrayList<String>();
				myPreferenceUtil.saveArrayPreference("allMediaList",mList);
				sc.setImageResource(R.drawable.sc);
			}
			
			break;
			
       case R.id.about:
			
			if(event.getAction()==MotionEvent.ACTION_DOWN)
			{
				about.setImageResource(R.drawable.aboutd);
				
			}
			if(event.getAction()==MotionEvent.ACTION_UP)
			{
				AlertDialogUtilVC alertDialogUtil=new AlertDialogUtilVC(this);
				alertDialogUtil.set5Star();
				about.setImageResource(R.drawable.about);
				
			}
			
			break;

		default:
			break;
		}
		
		
		// Returning false leaves the event unconsumed, so the view's own touch handling still
		// runs.
		return false;
	}
	
	private class scanThread extends Thread
	{

		@Override
		public void run() 
		{
			// The path list is cleared, refilled and saved here; the two lists and the adapter are
			// rebuilt only after message 0 reaches mHandler.
			allMediaPathList.clear();
			allMediaPathList=FileUtilVC.getVideoFile(allMediaPathList,new File(scanPath),0);
			myPreferenceUtil.saveArrayPreference("allMediaList",allMediaPathList);
			mHandler.sendEmptyMessage(0);
		    
		}
		
	}
	
	
	/**
	 * Created with the activity, so its messages run on the main thread; message 0 closes the
	 * progress dialog shown before the scan and rebuilds the lists.
	 */
	private android.os.Handler mHandler = new android.os.Handler()
	{
		
		public void handleMessage(Message msg) 
		{
			super.handleMessage(msg);
		
			if (msg.what==0) 
			{
			 mDialog.dismiss();
			 setList();
				
			}
			}
		};
	
}
