/*
 * Fetches a URL over HttpURLConnection and returns the body as a String, or null when the status
 * is not 200 or any exception is thrown.
 */
package com.gardatix.googleplaces;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class NetworkCall {
	
	
	public static String getJSONString(String url)
	{
		HttpURLConnection con= null;
		String line=null;
		InputStream is; 
		try
		{
			URL myurl =  new URL(url);
			con = (HttpURLConnection)myurl.openConnection();
			if(con.getResponseCode()==200)
			{
				is = con.getInputStream();
				 ByteArrayOutputStream baos = new ByteArrayOutputStream();
		            int i;
		            // Reads one byte at a time until end of stream; decoding uses the platform
		            // default charset.
		            while((i = is.read()) != -1){
		             baos.write(i);
		            }
		            line = new String(baos.toByteArray());
		        
		           System.out.println(line);
				
			}
		
		}
		
		catch(Exception e)
		{
			e.printStackTrace();
		} 
		finally
		{ 
			if(con != null)
			{
				con.disconnect(); 
			} 
		}
		
		return line;
	}

}
