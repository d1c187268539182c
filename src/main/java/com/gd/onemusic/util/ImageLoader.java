/*
 * Shows remote images in ImageViews through three tiers: an in-memory map of decoded bitmaps,
 * files in a FileCache directory, and an HTTP download done on one background thread. displayImage
 * tries the first two tiers on the caller's thread. When both miss, it pushes a task onto a shared
 * stack, which PhotosLoader pops, downloads into the cache file and hands to the UI thread through
 * BitmapDisplayer. The imageViews map records the latest url asked for by each view, so a late
 * download is shown only if the view still wants that url. Decoding is refused when the native
 * heap would come near MaxNativeHeap.
 */
package com.gd.onemusic.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Debug;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.Stack;
import java.util.WeakHashMap;

public class ImageLoader
{
    //simple in-memory cache of decoded bitmaps, keyed by url
    private HashMap<String, Bitmap> mBitmaps;

    /**
     * Maps each view to the url it most recently asked for. Weak keys let views be collected, and
     * the synchronized wrapper is needed because both the caller's thread and the loader thread
     * read and write it.
     */
    private Map<ImageView, String> imageViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    /**
     * Native heap limit in bytes for decodeFile; any negative value, such as the default -2, turns
     * the heap check off.
     */
    public static long MaxNativeHeap = -2;
    /**
     * Native heap allocation, read again at the start of the heap check in each decodeFile call.
     */
    private long allocatedNativeHeap;
    /**
     * Bits per pixel and spare bytes used in the heap estimate; the constructor sets them to 256
     * and 3 MB.
     */
    private int imageBpp;
    private int heapPad;
    
    /**
     * Pending download tasks, guarded by locking its stack; the loader thread waits on that same
     * stack.
     */
    PhotosQueue photosQueue=new PhotosQueue();
    /**
     * Created here but started only by the first queuePhoto call, so the whole loader uses one
     * thread.
     */
    PhotosLoader photoLoaderThread=new PhotosLoader();

    FileCache fileCache;
    
    public ImageLoader(Context context, String dir)
    {
        //Run the background thread just below normal priority
        photoLoaderThread.setPriority(Thread.NORM_PRIORITY-1);
        
        fileCache = new FileCache(context, dir);
        
        mBitmaps = new HashMap<String, Bitmap> ();
        
        imageBpp = 256;
        heapPad = 3*1024*1024;
        
    }
    
    /**
     * Shows the image at once when it is in memory or can be decoded from the cache file, scaled
     * by size. Otherwise it leaves the view as it is and queues a download. A null view or url
     * does nothing.
     */
    public void displayImage(String url, ImageView imageView, int size)
    {
    	if (imageView == null || url == null)
    	{
    		return;
    	}
    	
        // Recorded before any lookup, so a download already queued for an older url of this view
        // will not be shown over this one.
        imageViews.put(imageView, url);
        Bitmap bitmap = null;
        if ( mBitmaps != null )
            synchronized (mBitmaps) { bitmap = mBitmaps.get(url); }
        
        if ( bitmap == null )
        	bitmap = decodeFile(fileCache.getFile(url), size);
        
        if(bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            // The memory cache is keyed by url only, so a bitmap decoded for one size is returned
            // for later calls with any size.
            synchronized (mBitmaps) { mBitmaps.put(url, bitmap); }
        }
        else
        {
            queuePhoto(url, imageView);
        }
    }
    
    /**
     * Same as the other overload, except that on a miss the view shows defaultBmp until the
     * download arrives.
     */
    public void displayImage(String url, 
    		ImageView imageView, 
    		Bitmap defaultBmp,
    		int size)
    {
    	if (imageView == null || url == null)
    	{
    		return;
    	}
    	
        imageViews.put(imageView, url);
        Bitmap bitmap = null;
        if ( mBitmaps != null )
            synchronized (mBitmaps) { bitmap = mBitmaps.get(url); }
        
        if ( bitmap == null )
        	bitmap = decodeFile(fileCache.getFile(url), size);
        
        if(bitmap != null)
        {
            imageView.setImageBitmap(bitmap);
            synchronized (mBitmaps) { mBitmaps.put(url, bitmap); }
        }
        else
        {
            imageView.setImageBitmap(defaultBmp);
            queuePhoto(url, imageView);
        }
    }
    
    private void queuePhoto(String url, ImageView imageView)
    {
        //This ImageView might have been used for other images, so we clear
        //the queue of old tasks before starting.
        photosQueue.Clean(imageView);
        PhotoToLoad p = new PhotoToLoad(url, imageView);
        synchronized(photosQueue.photosToLoad)
        {
            // A stack, so the newest request is loaded first.
            photosQueue.photosToLoad.push(p);
            // Wakes the loader if it is waiting on an empty stack.
            photosQueue.photosToLoad.notifyAll();
        }

        //start thread if it's not started yet
        if(photoLoaderThread.getState() == Thread.State.NEW)
            photoLoaderThread.start();
    }

    /**
     * Used only by the loader thread. It decodes the cached file at full size (-1 skips scaling);
     * otherwise it downloads the url into that file with 30-second connect and read timeouts and
     * decodes it. Any failure returns null.
     */
    private Bitmap getBitmap(String url)
    {
        File f = fileCache.getFile(url);
        //from SD cache
        Bitmap b = decodeFile(f, -1);
        
        if (b != null)
            return b;

        //from web
        InputStream is = null;
        OutputStream os = null;
        HttpURLConnection conn = null;
        
        try {
            URL imageUrl = new URL(url);
            conn = (HttpURLConnection)imageUrl.openConnection();
            conn.setConnectTimeout(30000);
            conn.setReadTimeout(30000);
            is = conn.getInputStream();
            // Writing straight into the cache file means later requests for this url are served
            // from the file by decodeFile instead of the network.
            os = new FileOutputStream(f);
            FunctionUtil.CopyStream(is, os);
            return decodeFile(f, -1);
        } catch (Exception ex) {
           ex.printStackTrace();
           
           return null;
        } finally {
        	// Each close is guarded separately, so one failing does not stop the others or the
        	// disconnect from running.
        	if (os != null)
        	{
        		try {
					os.close();
				} catch (IOException e) {
				}
        	}
        	
            if (is != null)
            	{
	            try {
					is.close();
				} catch (IOException e) {
				}
            	}
            
            if(conn != null)
                conn.disconnect();
        }
    }

    //decodes image and scales it to reduce memory consumption
    private Bitmap decodeFile(File f, int size){
        // Returns null for a missing file; otherwise it reads the file twice, once for bounds only
        // and once to decode.
        if (!f.exists()) {
        	return null;
        }
        
        FileInputStream stream1 = null;
        try {
            //decode image size
            BitmapFactory.Options o = new BitmapFactory.Options();
            // Bounds-only pass: fills outWidth and outHeight without allocating pixels.
            o.inJustDecodeBounds = true;
            stream1 = new FileInputStream(f);
            BitmapFactory.decodeStream(stream1,null,o);
            stream1.close();
            stream1 = null;

            //Find the correct scale value. It should be the power of 2.
            int width_tmp=o.outWidth, height_tmp=o.outHeight;
            int scale = 1;
            
            // Halves until either side would drop below size. Example: 1024x768 with size 100
            // halves to 512x384 and then 256x192, and stops because 128 is under 100, so scale is
            // 4. A size of zero or less keeps scale at 1.
            if (size > 0)
            {
	            while(true){
	                if(width_tmp/2<size || height_tmp/2<size)
	                    break;
	                width_tmp/=2;
	                height_tmp/=2;
	                scale*=2;
	            }
            }
            
            if ( scale <= 0 )
            	scale = 1;
            
            // Estimated bytes for the decode, from the halved dimensions, imageBpp and scale; for
            // 256x192 at scale 4 this is 256*192*256/8/4 = 393216.
            long sizeReqd=( width_tmp * height_tmp * imageBpp ) / 8 / scale;
            allocatedNativeHeap = Debug.getNativeHeapAllocatedSize();
            
            // Skip decoding when the native heap would go over the limit
            if(MaxNativeHeap >= 0 &&
               allocatedNativeHeap + sizeReqd + heapPad >= MaxNativeHeap){
                // Reached when the current allocation plus the estimate plus heapPad would meet or
                // pass MaxNativeHeap. The image is skipped, so displayImage falls back to queueing
                // and getBitmap returns null.
                Log.e("ImageUtil", "#Not enough heap for loader " + 
                		"allocatedNativeHeap:" + allocatedNativeHeap +
                		" sizeReqd:" + sizeReqd + 
                		" file:" + f.getAbsolutePath());
                
                return null;
                
            }
            
            //Decode with inSampleSize
            BitmapFactory.Options o2 = new BitmapFactory.Options();
            o2.inSampleSize=scale;
            // inPurgeable lets the system free the pixels under memory pressure and decode them
            // again when drawn.
            o2.inPurgeable = true;
            stream1 = new FileInputStream(f);
            // The second stream is closed in the finally block after this return value is
            // computed.
            return BitmapFactory.decodeStream(stream1, null, o2);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (stream1 != null)
                try {
                    stream1.close();
                } catch (IOException e) { }
        }
        
        // Any decode error ends here with null, after its stack trace is printed.
        return null;
    }
    
    //Task for the queue
    private class PhotoToLoad
    {
        public String url;
        public ImageView imageView;
        public PhotoToLoad(String u, ImageView i)
        {
            url=u; 
            imageView=i;
        }
    }
    
    /**
     * The loader leaves its loop either through an InterruptedException from wait or through the
     * interrupted check after a task. It is never restarted, because queuePhoto starts it only in
     * state NEW.
     */
    public void stopThread()
    {
        photoLoaderThread.interrupt();
    }
    
    //stores list of images to download
    class PhotosQueue
    {
        private Stack<PhotoToLoad> photosToLoad=new Stack<PhotoToLoad>();
        
        //removes all instances of this ImageView
        public void Clean(ImageView image)
        {
            synchronized(photosToLoad)
            {
            // The index advances only when nothing was removed, since a removal shifts later
            // entries down into position j.
            for(int j=0 ;j < photosToLoad.size();)
            {
                if(photosToLoad.get(j).imageView == image)
                {
                    photosToLoad.remove(j);
                }
                else
                {
                	++j;
                }
            }
            }
        }
    }
    
    class PhotosLoader extends Thread
    {
        /**
         * Loops until interrupted. It sleeps while the stack is empty, pops the newest task, loads
         * it through getBitmap, and posts the result to the UI thread only if the view still maps
         * to the same url.
         */
        public void run()
        {
            try
            {
                while(true)
                {
                    //thread waits until there are images in the 
                    //queue to be retrieved
                    synchronized(photosQueue.photosToLoad)
                    {
                        if(photosQueue.photosToLoad.size()==0)
                        {
                            photosQueue.photosToLoad.wait();
                        }
                    }
                    
                    // Read without the lock as a quick test. The size is checked again under the
                    // lock before popping, since Clean may have emptied the stack in between.
                    if(photosQueue.photosToLoad.size()!=0)
                    {
                        PhotoToLoad photoToLoad;
                        synchronized(photosQueue.photosToLoad)
                        {
                            if(photosQueue.photosToLoad.size()==0)
                                continue;
                            photoToLoad = photosQueue.photosToLoad.pop();
                        }
                        
                        Bitmap bmp = getBitmap(photoToLoad.url);
                        // A view reused for another url since this task was queued fails this
                        // check, so its newer image is not overwritten.
                        String prevUrl = imageViews.get(photoToLoad.imageView);
                        
                        if(bmp!=null && 
                        		prevUrl != null &&
                        			prevUrl.equals(photoToLoad.url))
                        {
                            //Needed by Android UI.
                            BitmapDisplayer bd=new BitmapDisplayer(bmp, photoToLoad.imageView);
                            // The view's context must be an Activity, since the cast is needed to
                            // reach runOnUiThread.
                            Activity a=(Activity)photoToLoad.imageView.getContext();
                            a.runOnUiThread(bd);
                            
                            // Caches the bitmap only when it was shown; a download for a view that
                            // moved on still leaves the file on disk but not in memory.
                            synchronized (mBitmaps) { mBitmaps.put(photoToLoad.url, bmp); }
                            
                        }
                    }
                    
                    // Checked after each task, so an interrupt that arrives outside wait still
                    // ends the thread; interrupted() also clears the flag.
                    if(Thread.interrupted())
                        break;
                }
            }
            catch (InterruptedException e)
            {
                //do nothing
            }
        }
    }

    //Used to display bitmap in the UI thread
    class BitmapDisplayer implements Runnable
    {
        Bitmap bitmap;
        ImageView imageView;
        public BitmapDisplayer(Bitmap b, ImageView i){bitmap=b;imageView=i;}
        /**
         * Runs on the UI thread, where views may be changed, and also makes the view visible in
         * case it was hidden.
         */
        public void run()
        {
            
            if(bitmap!=null)
            {
                imageView.setImageBitmap(bitmap);
                imageView.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Clears only the files; bitmaps in memory stay until recycleBitmaps.
     */
    public void clearCache()
    {
        fileCache.clear();
    }
    
    /**
     * Recycles every cached bitmap and empties the map, so later displayImage calls decode from
     * disk again. Views still holding one of these bitmaps cannot draw it once it is recycled.
     */
    public void recycleBitmaps()
    {
    	int i = 0;
        synchronized (mBitmaps) {
        Set<Entry<String, Bitmap>> s = mBitmaps.entrySet();
        for (Iterator<Entry<String, Bitmap>> itr = s.iterator(); itr.hasNext();) {
			Entry<String, Bitmap> e = itr.next();
			e.getValue().recycle();
			++i;
		}
        
        mBitmaps.clear();
        }
    }
}
