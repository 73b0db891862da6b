/*
 * Rewrites an HTML string so that referenced images, backgrounds and sounds become inline "cid:"
 * references, and collects the fetched bytes for them. findHTMLBinaries scans the markup tag kind
 * by tag kind and hands each match to extractBinary. extractBinary pulls the URL out with
 * extractURL, resolves it, and then either probes it with testImageLink (links kept remote) or
 * fetches it with loadBinary. Fetched binaries go into the caller's cidTable under a generated
 * content ID, while the caller's vectors gather one ZHTMLBinaryReference per name, counting
 * repeats. Failures travel as HTMLBinaryException, which extractBinary turns into an error
 * reference and, optionally, a class attribute on the broken tag.
 */
package com.mitevik.lui.model;

import com.mitevik.lui.model.it019.HTMLBinary;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

public abstract class HTMLBinaryUtil {
    /**
     * Counter appended to every generated content ID so that IDs made within the same millisecond
     * still differ; it is shared by all calls.
     */
    private static int sCIDIndex = 0;
	
    public static final String IMAGE_PJPEG = "image/pjpeg";
    public static final String IMAGE_JPEG = "image/jpeg";
    public static final String IMAGE_GIF = "image/gif";
    public static final String IMAGE_PNG = "image/png";
    public static final String IMAGE_X_PNG = "image/x-png";
    public static final String AUDIO_MIDI = "audio/mid";
	/**
	 * CID_PROTOCOL_PREFIX is written in front of the content ID in the rewritten attribute, and
	 * CID_PREFIX starts the ID itself, which continues with the time and the counter in hex.
	 */
	public static final String CID_PROTOCOL_PREFIX = "cid:";
    public static final String CID_PREFIX = "L-Soft";
    private static final int MAX_REDIRECTS = 20; // as many as HttpURLConnection follows
    
    /**
     * Receives the URL or local path about to be fetched, including the canonical file path and
     * each redirect target, so it may be called several times for one resource.
     */
    public interface LoadListener {
        public void nowLoading(String url);
    }

    /**
     * Carries one of the ZHTMLBinaryReference STATE_ codes, plus the failing URL when one is
     * known; loadBinary sets that URL only after a redirect, so the redirect target is what gets
     * reported.
     */
    public static class HTMLBinaryException extends Exception {
        public final int mErrorState;
        public final String mURL;

        public HTMLBinaryException(int errorState, String url) {
            mErrorState = errorState;
            mURL = url;
        }
    }


	/**
	 * Position of a URL inside the markup: mPos1 is the index of its first character and mPos2 the
	 * index just past it, so substring(mPos1, mPos2) equals mURL and any quotes lie outside the
	 * range.
	 */
	public static class ZURLInHTMLInfo {
        public final int mPos1;
        public final int mPos2;
        public final String mURL;

        public ZURLInHTMLInfo(String url, int pos1, int pos2) {
            mPos1 = pos1;
            mPos2 = pos2;
            mURL = url;
        }
    }
	

	/**
	 * Returns the rewritten HTML and fills cidTable, externalImages and imageLinks as side
	 * effects. When imageLinks is null, links that stay remote are left untouched without being
	 * probed.
	 */
	public static String findHTMLBinaries(String decodedHTML, 
			String baseURL,
			String lastFile, String baseHREF,
			Vector binarySearchPaths, Hashtable cidTable, Vector externalImages,
            Vector imageLinks, HTMLBinaryUtil.LoadListener listener,
            String brokenImgStyleName) {

		// A non-null baseURL must be an http, https or ftp URL; otherwise IllegalArgumentException
		// is thrown before any scanning.
		if (baseURL != null && !baseURL.startsWith("http://") && !baseURL.startsWith("https://") 
				&& !baseURL.startsWith("ftp://")) {
			throw new IllegalArgumentException();
		}
		
		URL baseURLObject = null;
		if(lastFile != null) {
			try {
				if(baseURL == null) {
					if(lastFile.startsWith("file:"))
						baseURLObject = new URL(lastFile);
					else
						baseURLObject = new URL("file://" + lastFile);
				} else {
					baseURLObject = new URL(baseURL);
				}
			} catch (MalformedURLException e) {
				System.out.println(e);
			}
		}

		URL hrefURLObject = null;
		// A malformed base href is ignored, so relative URLs are resolved against the page base
		// alone.
		if(baseHREF != null) {
			try {
				hrefURLObject = new URL(baseHREF);
			} catch (MalformedURLException e) {
			}
		}
		
		// Each pass breaks with index at -1, so the next pass searches from position 0 again.
		// Within a pass the search restarts one past the last tag start in the rewritten text;
		// this stays valid because replacements only happen after that position.
		int index = -1;
		do {
			index = decodedHTML.toLowerCase().indexOf("<img", index + 1);
			if(index == -1)
				break;
			
			decodedHTML = extractBinary(decodedHTML, "src", index, 
					baseURLObject, hrefURLObject, 
					binarySearchPaths, cidTable, externalImages, imageLinks, listener, brokenImgStyleName);
		} while(true);
		
		do {
			index = decodedHTML.toLowerCase().indexOf("<body", index + 1);
			if(index == -1)
				break;
			
			decodedHTML = extractBinary(decodedHTML, "background", index, 
					baseURLObject, hrefURLObject, 
					binarySearchPaths, cidTable, externalImages, imageLinks, listener, brokenImgStyleName);
		} while(true);
		
		do {
			index = decodedHTML.toLowerCase().indexOf("<table", index + 1);
			if(index == -1)
				break;
			
			decodedHTML = extractBinary(decodedHTML, "background", index, 
					baseURLObject, hrefURLObject, 
					binarySearchPaths, cidTable, externalImages, imageLinks, listener, brokenImgStyleName);
		} while(true);

		do {
			index = decodedHTML.toLowerCase().indexOf("<td", index + 1);
			if(index == -1)
				break;
			
			decodedHTML = extractBinary(decodedHTML, "background", index, 
					baseURLObject, hrefURLObject, 
					binarySearchPaths, cidTable, externalImages, imageLinks, listener, brokenImgStyleName);
		} while(true);

		do {
			index = decodedHTML.toLowerCase().indexOf("<input", index + 1);
			if(index == -1)
				break;
			
			decodedHTML = extractBinary(decodedHTML, "src", index, 
					baseURLObject, hrefURLObject, 
					binarySearchPaths, cidTable, externalImages, imageLinks, listener, brokenImgStyleName);
		} while(true);

		do {
			index = decodedHTML.toLowerCase().indexOf("<bgsound", index + 1);
			if(index == -1)
				break;
			
			decodedHTML = extractBinary(decodedHTML, "src", index, 
					baseURLObject, hrefURLObject, 
					binarySearchPaths, cidTable, externalImages, imageLinks, listener, brokenImgStyleName);
		} while(true);

		// The last pass looks for a CSS url(...) expression after each "background" word, which
		// also covers background-image properties.
		do {
			index = decodedHTML.toLowerCase().indexOf("background", index + 1);
			if(index == -1)
				break;
			
			decodedHTML = extractBinary(decodedHTML, "url", index, 
					baseURLObject, hrefURLObject, 
					binarySearchPaths, cidTable, externalImages, imageLinks, listener, brokenImgStyleName);
		} while(true);
		
		return decodedHTML;
	}

    public static String extractBinary(String decodedHTML, String lookFor,
            int startPos, URL incomingURL, URL baseHREF,
            Vector binarySearchPaths, Hashtable cidTable, Vector binaries,
            Vector imageLinks, HTMLBinaryUtil.LoadListener statusCallback,
            String brokenImgStyleName) {
        String url = null;
        URL resolvedURL = null;
        boolean isZincOrBuildIn = false;
        ZURLInHTMLInfo info = null;

        try {
            String cid;

            info = extractURL(decodedHTML, lookFor, startPos);
            // A missing attribute, or one that is not a URL resource, leaves the text unchanged
            // and records nothing.
            if (null == info) {
                return decodedHTML;
            }
            url = info.mURL;
            try {
                if (baseHREF != null) {
                    resolvedURL = new URL(baseHREF, url);
                } else if (incomingURL != null) {
                    resolvedURL = new URL(incomingURL, url);
                } else {
                    resolvedURL = new URL(url);
                }
            } catch (MalformedURLException e) {
                // An unresolvable URL is reported as a general error, and the catch below records
                // it under the extracted URL.
                throw new HTMLBinaryException(ZHTMLBinaryReference.STATE_GENERAL_ERROR, null);
            }

            // Links that stay remote, as decided by isResolvableRemotely, keep their URL and are
            // only probed when imageLinks is given.
            isZincOrBuildIn = isResolvableRemotely(url, resolvedURL, baseHREF != null);
            if (isZincOrBuildIn) {
                if (null != imageLinks) {
                    HTMLBinaryUtil.testImageLink(resolvedURL, imageLinks, statusCallback);
                }
                return decodedHTML;
            }

            // load the external binary defined by URL url
            HTMLBinary binary = loadBinary(resolvedURL, incomingURL,
                    binarySearchPaths, statusCallback);
            // loadBinary returns null for unsupported extensions, which leaves the URL in place
            // and records nothing.
            if (null == binary) {
                return decodedHTML;
            }
            
            // Hashtable.contains compares values, so this asks whether an equal binary was already
            // embedded. If so, its existing content ID is reused and the count on the reference
            // with the same filename goes up, instead of a new entry being added.
            if (cidTable.contains(binary)) {
                cid = "";
                Enumeration enumeration = cidTable.keys();
                HTMLBinary locatedBinary = null;
                while (enumeration.hasMoreElements()) {
                    cid = (String)enumeration.nextElement();
                    locatedBinary = (HTMLBinary)cidTable.get(cid);
                    if (locatedBinary.equals(binary)) {
                        break;
                    }
                }
                if (locatedBinary != null) {
                    for (int i = 0; i < binaries.size(); i++) {
                        ZHTMLBinaryReference r = (ZHTMLBinaryReference)binaries.elementAt(i);
                        if (r.mFilename.equals(locatedBinary.getmFilename())) {
                            r.mCount = r.mCount + 1;
                            break;
                        }
                    }
                }
            } else {
                cid = CID_PREFIX + Long.toHexString(System.currentTimeMillis()) + 
                	Integer.toHexString(sCIDIndex++);
                cidTable.put(cid, binary);
                // The new reference starts with count 1 and the binary's size. The substitution
                // below replaces only the mPos1..mPos2 range, so src="a.gif" becomes src="cid:"
                // plus the ID, with its quotes kept.
                binaries.addElement(new ZHTMLBinaryReference(binary.getmFilename(), binary.getSize(), ZHTMLBinaryReference.STATE_VALID));
            }
            
            // replace the external URL by the CID!
            decodedHTML = new StringBuffer().append(decodedHTML.substring(0, info.mPos1)).
                                append(CID_PROTOCOL_PREFIX).
                                append(cid).toString() +
                    decodedHTML.substring(info.mPos2);
        } catch (HTMLBinaryUtil.HTMLBinaryException e) {
            // The reported name is the redirect target when the exception carries one, otherwise
            // the extracted URL, or empty when extraction itself failed.
            String tmpFilename = (e.mURL != null) ? e.mURL : 
                          ((info == null) 
                              ? ""                                
                              : info.mURL);
            ZHTMLBinaryReference r = new ZHTMLBinaryReference(tmpFilename,
                    -1, e.mErrorState);
            // References compare by filename, so a repeated failure for the same name only
            // increments the existing entry's count.
            if (!binaries.contains(r)) {
                binaries.addElement(r);
            } else {
                ((ZHTMLBinaryReference)binaries.elementAt(binaries.indexOf(r))).mCount++;
            }
            // The class attribute goes just before the next '>' after the URL. For style name
            // broken, <img src="x.gif"> becomes <img src="x.gif" class="broken">. Nothing is added
            // when extraction failed, because no position is known then.
            if ((brokenImgStyleName != null) && (info != null)) {
                // failed, replace by the default style name for
                // broken images
                // get the correct position inside the current tag
                int pos = decodedHTML.indexOf('>', info.mPos2);
                decodedHTML = new StringBuffer().append(decodedHTML.substring(0, pos)).
                                    append(" class=\"").append(brokenImgStyleName).
                                    append('"').toString() +
                        decodedHTML.substring(pos);
            }
        }
        return decodedHTML;
    }
	
	/**
	 * True means the link stays remote. The resolved URL must use http, https or ftp. With a base
	 * href, any such URL qualifies; otherwise only a URL that was already absolute and names the
	 * same file as its resolved form.
	 */
	private static boolean isResolvableRemotely(String url, URL resolvedURL, boolean isOverride) {
		if((!"http".equals(resolvedURL.getProtocol())) 
				&& (!"https".equals(resolvedURL.getProtocol())) 
				&& (!"ftp".equals(resolvedURL.getProtocol())))
			return false;
		
		if(!isOverride) {
			try {
				URL urlObject = new URL(url);
				if(urlObject.sameFile(resolvedURL)) {
					return true;
				}
			} catch (MalformedURLException e) {
			}
		} else {
			return true;
		}
		
		return false;
	}
    
    /**
     * Finds lookFor between startPos and the tag end (or the next ')' for "url"), then returns the
     * value after '=' (or '('), quoted or not. Example: "<img src="a.gif">" searched from 0 gives
     * endPos 16, srcPos 5 and the quote at 9, and returns a.gif with positions 10 and 15.
     */
    public static ZURLInHTMLInfo extractURL(String source, String lookFor, 
			int startPos) throws HTMLBinaryException {
		int endPos, startQuote, closeQuote;
		
		boolean isStyle = "url".equals(lookFor);

		// end of the current tag or of the style url(...) expression
		endPos = source.indexOf(isStyle ? ')' : '>', startPos);
		// The search ignores case and may match inside a longer word, as long as the match lies
		// before the tag end.
		int srcPos = source.toLowerCase().indexOf(lookFor, startPos);
		if(srcPos != -1 && srcPos <= endPos) {
			startQuote = srcPos + lookFor.length();
			while(Character.isWhitespace(source.charAt(startQuote))) {
				++startQuote;
			}
			if(source.charAt(startQuote) != (isStyle ? '(' : '='))
				return null; // no binary resource
			++startQuote;
			while(Character.isWhitespace(source.charAt(startQuote))) {
				++startQuote;
			}

            // A url(...) counts only in two places. Inside a tag, the nearest bracket before it
            // must be '<' and the next one after the ')' must be '>'. Inside a style element, the
            // text must be preceded by an opening style tag and followed by a closing one.
            if (isStyle) {
                // hopefully these checks will lead to a correct
                // evaluation of binary resources inside the style
                // attribute
                int p=startPos - 1;
                // Walk back to the nearest '<' or '>'; finding neither means the expression is not
                // inside markup.
                while ((p >=0) && (source.charAt(p) != '<') && (source.charAt(p) != '>')) {
                    --p;
                }
                if (p < 0) {
                    return null;
                } else if (source.charAt(p) == '<') {
                    // check closing style is >, else return null
                    p = endPos + 1;
                    while ((p < source.length()) && (source.charAt(p) != '<') && (source.charAt(p) != '>')) {
                        ++p;
                    }
                    if ((p >= source.length()) || (source.charAt(p) == '<')) {
                        return null;
                    }
                } else {
                    // advance to check that it is a <style
                    --p;
                    // Skip the '>' and find the tag it closes, which must be an opening style tag.
                    while ((p >= 0) && (source.charAt(p) != '<') && (source.charAt(p) != '>')) {
                        --p;
                    }
                    if ((p < 0) || (source.charAt(p) == '>')) {
                        return null;
                    } else if (!source.substring(p).toLowerCase().startsWith("<style")) {
                        return null;
                    }
                    // check closing style is </style >, else return null
                    p = endPos + 1;
                    // The next bracket after the expression must start a closing style tag.
                    while ((p < source.length()) && (source.charAt(p) != '<') && (source.charAt(p) != '>')) {
                        ++p;
                    }
                    if ((p >= source.length()) || (source.charAt(p) == '>')) {
                        return null;
                    } else if (!source.substring(p).toLowerCase().startsWith("</style")) {
                        return null;
                    }
                }
            }
			
			// A quoted value ends at the matching quote. An unquoted value ends at the first space
			// or at the tag end, whichever comes first; an empty one throws STATE_INVALID_HTML.
			if(source.charAt(startQuote) == '"' || source.charAt(startQuote) == '\'') {
				++startQuote;
			} else {
				closeQuote = source.indexOf(' ', startQuote);
				if(closeQuote == -1 || closeQuote > endPos)
					closeQuote = endPos;
				if (closeQuote == startQuote)
					throw new HTMLBinaryException(ZHTMLBinaryReference.STATE_INVALID_HTML, null);
				else
					return new ZURLInHTMLInfo(source.substring(startQuote, closeQuote), 
						startQuote, closeQuote);
			}
			// The quote character that opened the value sits at startQuote - 1, and the same
			// character must close it before the tag end.
			closeQuote = source.indexOf(source.charAt(startQuote - 1), startQuote);
			if(closeQuote == -1 || closeQuote > endPos) {
				throw new HTMLBinaryException(ZHTMLBinaryReference.STATE_INVALID_HTML, null);
			}
		}
		else
			return null;
		
		return new ZURLInHTMLInfo(source.substring(startQuote, closeQuote), 
				startQuote, closeQuote);
	}

    /**
     * Fetches the resolved URL and wraps its bytes with a MIME type chosen by file extension. When
     * binarySearchPaths is set, every location must start with one of the allowed paths: the local
     * path, and each redirect target. Without that list, the URL is opened directly with the
     * connection's default redirect handling. Any IOException becomes STATE_GENERAL_ERROR.
     */
    public static HTMLBinary loadBinary(URL incomingURLObject, URL retrievedFromURLObject,
			Vector binarySearchPaths,
            HTMLBinaryUtil.LoadListener statusCallback)
			throws HTMLBinaryException {
		String mimeType;
		String url = incomingURLObject.toExternalForm();
		if(statusCallback != null) {
            statusCallback.nowLoading(url);
		}
		
		boolean isRedirected = false;
		int redirects = 0;
		URL urlObject = incomingURLObject;
		try {
			URLConnection urlConnection;
			if(binarySearchPaths != null) {
				boolean localCheckisRequired = false;
				// A file URL is accepted only when the page itself came from a file. It is turned
				// into a canonical local path before the prefix check, so the check sees the path
				// with ".." segments resolved.
				if("file".equals(incomingURLObject.getProtocol())) {
					if(retrievedFromURLObject != null && 
							!"file".equals(retrievedFromURLObject.getProtocol())) {
						// file URL is not allowed, because the used URL was not a file URL
						throw new HTMLBinaryException(ZHTMLBinaryReference.STATE_ACCESS_DENIED, null);
					}
					String file = incomingURLObject.getFile();
					String authority = getURLAuthority(incomingURLObject);
					File fileObject;
					if(authority != null && authority.length() != 0) {
						// Authority forms: "C|" becomes "C:" followed by the path, an authority
						// containing ':' is used as it is, and any other host gives a "//host"
						// network path.
						int pos = authority.indexOf('|');
						if(pos > -1)
							fileObject = new File(authority.substring(0, pos) + ':' 
									+ authority.substring(pos + 1) + file);
						else if(authority.indexOf(":") > -1)
							fileObject = new File(authority + file);
						else
							fileObject = new File("//" + authority + file);
					} else
						fileObject = new File(file);
					// The canonical path is percent-decoded, reported again, and becomes the URL
					// used for both the check and the connection.
					url = fileObject.getCanonicalPath();
					url = decodeURL(url);
					if(statusCallback != null) {
                        statusCallback.nowLoading(url);
					}
					urlObject = new URL("file:" + url);
					localCheckisRequired = true;
				}
				
				// redirects are followed manually so that every target is checked
				while(true) {
					// Case is ignored only for the initial local file path on Windows. A denial
					// after a redirect reports the redirect target.
					if(!isBinaryPathAllowed(url, binarySearchPaths, localCheckisRequired)) {
						if (isRedirected) {
							throw new HTMLBinaryException(ZHTMLBinaryReference.STATE_ACCESS_DENIED_AFTER_REDIRECT, url);
						} else {
							throw new HTMLBinaryException(ZHTMLBinaryReference.STATE_ACCESS_DENIED, null);
						}
					}
					urlConnection = urlObject.openConnection();
					// Connections other than HTTP have no redirects to follow and are used right
					// away.
					if(!(urlConnection instanceof HttpURLConnection)) {
						urlConnection.setUseCaches(false);
						urlConnection.connect();
						break;
					}
					// With redirects off, a 301, 302 or 303 response comes back to this loop, so
					// the next turn checks its target before connecting.
					setConnectionToDontFollowRedirects(urlConnection);

					urlConnection.setUseCaches(false);
			        urlConnection.connect();

					int response = ((HttpURLConnection)urlConnection).getResponseCode();
					if(response != HttpURLConnection.HTTP_MOVED_PERM && response != HttpURLConnection.HTTP_MOVED_TEMP &&
						response != HttpURLConnection.HTTP_SEE_OTHER) {
						break;
					}
					// The 21st redirect aborts with an IOException, which is reported as a general
					// error naming the last target followed.
					if(++redirects > MAX_REDIRECTS)
						throw new IOException("Too many redirects");
					// Location may be relative, so it is resolved against the current URL.
					urlObject = new URL(urlObject, urlConnection.getHeaderField("Location"));
					url = urlObject.toExternalForm();
					if(statusCallback != null) {
                        statusCallback.nowLoading(url);
					}
					isRedirected = true;
					localCheckisRequired = false;
				}
			} else {
				urlConnection = incomingURLObject.openConnection();
				urlConnection.setUseCaches(false);
				urlConnection.connect();
			}
			
			byte []bytes;
			// A known length is read exactly and fails if the stream ends early. An unknown length
			// (-1) is read until the stream returns no more bytes.
			int length = urlConnection.getContentLength();
			InputStream stream = urlConnection.getInputStream();
			ByteArrayOutputStream byteStream = new ByteArrayOutputStream();
			byte buf[] = new byte[8192];
			if(length <= -1) {
				while(true) {
					int read = stream.read(buf);
					if(read <= 0)
						break;
					byteStream.write(buf, 0, read);
				}
				stream.close();
				byteStream.flush();
				bytes = byteStream.toByteArray();
			} else {
				int remaining = length;
				try {
					while(remaining > 0) {
						int read = stream.read(buf, 0, Math.min(buf.length, remaining));
						if(read < 0)
							throw new IOException("Unexpected end of stream");
						byteStream.write(buf, 0, read);
						remaining -= read;
					}
				} finally {
					stream.close();
				}
				byteStream.flush();
				bytes = byteStream.toByteArray();
			}
			
	        // The type comes from the extension of the final URL, after any redirects. Any other
	        // extension returns null, so the caller leaves the link as it was.
	        String file = urlObject.getFile().toLowerCase();
	        if (file.endsWith(".gif")) {
	            mimeType = HTMLBinaryUtil.IMAGE_GIF;
	        } else if (file.endsWith(".jpg") || file.endsWith(".jpeg") ||
	                file.endsWith(".jpe")) {
	            mimeType = HTMLBinaryUtil.IMAGE_JPEG;
	        } else if (file.endsWith(".png")) {
	            mimeType = HTMLBinaryUtil.IMAGE_PNG;
	        } else if (file.endsWith(".mid") || file.endsWith(".midi")) {
	            mimeType = HTMLBinaryUtil.AUDIO_MIDI;
	        } else {
	            return null;
	        }
			// The binary is named by the final URL or by the decoded local path.
			return new HTMLBinary(url, mimeType, bytes);
		} catch (IOException e) {
			throw new HTMLBinaryException(ZHTMLBinaryReference.STATE_GENERAL_ERROR, 
					isRedirected ? url : null);
		}
	}
	
	private static Class classHttpUrlConnection;
	/**
	 * Calls setInstanceFollowRedirects(false) through reflection, caching the looked-up class in
	 * classHttpUrlConnection. Any failure becomes an unchecked RuntimeException.
	 */
	private static void setConnectionToDontFollowRedirects(URLConnection urlConnection) {
		try {
			Class clazz = classHttpUrlConnection == null ? 
					(classHttpUrlConnection = loadClass("java.net.HttpURLConnection")) : 
						classHttpUrlConnection;
			Method methodSetInstanceFollowRedirects = clazz.getDeclaredMethod("setInstanceFollowRedirects", 
						new Class[]{boolean.class});
			methodSetInstanceFollowRedirects.invoke(urlConnection, new Object[]{Boolean.FALSE});
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}
	
	private static Class classUrl;
	/**
	 * Returns URL.getAuthority() through reflection, with the class cached in classUrl; failures
	 * become RuntimeException.
	 */
	private static String getURLAuthority(URL o) {
		try {
			Class clazz = classUrl == null ? 
					(classUrl = loadClass("java.net.URL")) : 
						classUrl;
			Method methodGetAuthority = clazz.getDeclaredMethod("getAuthority", 
						(Class[])null);
			return (String)methodGetAuthority.invoke(o, (Object[])null);
		} catch (Exception e) {
			throw new RuntimeException();
		}
	}

	/**
	 * Tests the location as a prefix match against each allowed path, stopping at the first match;
	 * a null list allows everything. Example: with path "C:\data\" and case ignored,
	 * "c:\Data\a.gif" is allowed, but when case counts it is not.
	 */
	private static boolean isBinaryPathAllowed(String location, Vector binarySearchPaths, 
			boolean testFileOnCaseInsensitiveSystem) {
		if(binarySearchPaths == null)
			return true;
		
		final boolean ignoreCase = testFileOnCaseInsensitiveSystem && (System.getProperty("os.name").indexOf("Windows") > -1);
		if(ignoreCase)
			location = location.toLowerCase();
		
		boolean isAllowed = false;
		for(Enumeration e=binarySearchPaths.elements();e.hasMoreElements() && !isAllowed;) {
			String path = (String)e.nextElement();
			if(ignoreCase)
				path = path.toLowerCase();
			isAllowed = location.startsWith(path);
		}
		
		return isAllowed;
	}

    /**
     * Probes a link by connecting and opening its stream without reading it. The link is then
     * recorded with the reported content length, or with -1 and STATE_GENERAL_ERROR on any
     * exception. Repeats of the same URL only raise the count.
     */
    public static void testImageLink(URL url, Vector imageLinks,
            HTMLBinaryUtil.LoadListener statusCallback) {
        URLConnection urlConnection = null;
        InputStream stream = null;
        try {
            if (statusCallback != null) {
                statusCallback.nowLoading(url.toExternalForm());
            }

            urlConnection = url.openConnection();
            urlConnection.setUseCaches(false);
            urlConnection.connect();
            int length = urlConnection.getContentLength();
            stream = urlConnection.getInputStream();
            stream.close();
            stream = null;
            ZHTMLBinaryReference ref = new ZHTMLBinaryReference(url.toExternalForm(), length, ZHTMLBinaryReference.STATE_VALID);
            if (!imageLinks.contains(ref)) {
                imageLinks.addElement(ref);
            } else {
                ((ZHTMLBinaryReference)imageLinks.elementAt(imageLinks.indexOf(ref))).mCount++;
            }
        } catch (Exception e) {
            ZHTMLBinaryReference ref = new ZHTMLBinaryReference(url.toExternalForm(), -1, 
                    ZHTMLBinaryReference.STATE_GENERAL_ERROR);
            if (!imageLinks.contains(ref)) {
                imageLinks.addElement(ref);
            } else {
                ((ZHTMLBinaryReference)imageLinks.elementAt(imageLinks.indexOf(ref))).mCount++;
            }
        }
    }
	
	/**
	 * Percent-decodes a local path, then turns each decoded char back into one ISO-8859-1 byte and
	 * decodes those bytes with the platform charset. So "%C3%A9" becomes "é" when that charset is
	 * UTF-8. A non-hex escape throws IllegalArgumentException.
	 */
	private static String decodeURL(String url) {
		StringBuffer output = new StringBuffer();
		for(int i=0;i<url.length();i++) {
			char ch = url.charAt(i);
			switch(ch) {
			case '+':
				output.append('+'); // a plus in a path is no encoded space
				break;
			case '%':
				try {
					char decodedChar = (char)Integer.parseInt(url.substring(i + 1, i + 3), 16);
					output.append(decodedChar);
					i += 2;
				} catch(NumberFormatException e) {
					throw new IllegalArgumentException();
				}
				break;
			default:
				output.append(ch);
			}
		}
		url = output.toString();
		try {
			byte output2[] = url.getBytes("8859_1");
			url = new String(output2);
		} catch(UnsupportedEncodingException e) {
		}
		return url;
	}
	
	/**
	 * A missing class surfaces as NoClassDefFoundError carrying the original message.
	 */
	static Class loadClass(String name) {
		try {
			return Class.forName(name);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
