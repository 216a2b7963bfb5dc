/*
 * Downloads a user's profile picture over HTTP and keeps it as a texture. fetchPicture sends a GET
 * for a given ID. The response handler answers a 302 by issuing another GET to the Location
 * header. Any other response has its body decoded into a Pixmap and Texture on the render thread.
 * The raw bytes stay in imageData so that loadTextureFromDisk can rebuild the texture later, and
 * photoFetched records when the last texture was built.
 */
package com.valrarix.hellevator.lib;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Net.HttpMethods;
import com.badlogic.gdx.Net.HttpRequest;
import com.badlogic.gdx.Net.HttpResponse;
import com.badlogic.gdx.Net.HttpResponseListener;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;

import java.util.List;
import java.util.Map;

public class FacebookImage implements HttpResponseListener
{
	public static final int NEW=0;
	public static final int FACEBOOK_REQUEST_SENT=1;
	public static final int FACEBOOK_RESPONSE_RECEIVED=2;

	byte[] imageData;
	
	public FacebookImage()
	{
		sentToServer=NEW;
		// Starts empty until a download stores bytes.
		imageData=new byte[0];
	}
	
	private void httpGet(String url,String parameters)
	{
		HttpRequest httpGet = new HttpRequest(HttpMethods.GET);
    	httpGet.setContent(parameters);
    	httpGet.setUrl(url);
    			
    	Gdx.net.sendHttpRequest (httpGet, this);
	}
	
	public void fetchPicture(String facebookID)
	{
		String parameters="type=normal";
		String url="https://graph.facebook.com/v2.9/"+facebookID+"/picture";
		httpGet(url,parameters);
		
	}
	
	public Texture image;
	public long photoFetched;
	@Override
	public void handleHttpResponse(HttpResponse httpResponse)
	{
		if(httpResponse.getStatus().getStatusCode()==302)
		{
			//follow the redirect to the actual image
			Map<String, List<String>> map=httpResponse.getHeaders();
			try{
			// A missing Location header or an empty list throws inside this try and is only
			// printed, which ends the fetch.
			List<String> list=map.get("Location");
			
			String newURL=list.get(0);
			httpGet(newURL,"");
			}catch(Exception e){e.printStackTrace();}
		}
		else
		{
		final byte[] rawImageBytes=httpResponse.getResult();
		// Textures need the GL context, so decoding is posted to the render thread instead of
		// running on the network thread.
		Gdx.app.postRunnable(new Runnable()
		{
			public void run()
			{
				try
				{
					imageData=rawImageBytes;
					Pixmap pixmap=new Pixmap(rawImageBytes,0,rawImageBytes.length);
					// The previous texture is disposed before it is replaced so that repeated
					// fetches don't hold on to old GPU textures.
					if(image!=null) image.dispose();
					image=new Texture(pixmap);
					pixmap.dispose();
					photoFetched=System.currentTimeMillis();
				}
				catch(Exception e)
				{
		    		e.printStackTrace();
		    	}
			}
	    });
		}
	}
	public int tempInt;
	/**
	 * Rebuilds the texture from the stored image bytes.
	 */
	public void loadTextureFromDisk()
	{
		try
		{
			Pixmap pixmap=new Pixmap(imageData,0,imageData.length);
			image=new Texture(pixmap);
			pixmap.dispose();
		}
		catch(Exception e)
		{
    		e.printStackTrace();
    	}
	}
	
	
	
	public static final int NOT_SENT=10;
	public static final int SENT=11;
	public static final int SENT_AND_ACKED=12;
	
	public int sentToServer=NEW;	
	
	/**
	 * Failures and cancellations do nothing, so image keeps whatever it held before.
	 */
	@Override
	public void failed(Throwable t)
	{		
	}

	@Override
	public void cancelled()
	{
	}
}
