/*
 * Bundles one queued load request: its URL, loading type, data key, cache key and whether to
 * cache. Only the cache flag can change after construction.
 */
package de.meldalio.FUSSBALL.DE.helper;

public class LoaderQueueData {
	private boolean bCache = false;
	private String sURL = "";
	private String sLoadingType = "";
	private String sDataKey = "";
	private String sCacheKey = "";
	
	public LoaderQueueData(boolean bCache, String sURL, String sLoadingType, String sDataKey, String sCacheKey){
		this.bCache = bCache;
		this.sURL = sURL;
		this.sLoadingType = sLoadingType;
		this.sDataKey = sDataKey;
		this.sCacheKey = sCacheKey;
	}
	
	public boolean gbGetCache(){
		return bCache;
	}
	
	public String gsGetURL(){
		return sURL;
	}
	
	public String gsGetLoadingType(){
		return sLoadingType;
	}
	
	public String gsGetDataKey(){
		return sDataKey;
	}
	
	public String gsGetCacheKey(){
		return sCacheKey;
	}
	
	/**
	 * Lets caching of a queued request be switched without rebuilding it. Every other field keeps
	 * the value passed to the constructor.
	 */
	public void gvSetCache(boolean bCached){
		this.bCache = bCached;
	}
	
}
