/*
 * Parses an RSS XML stream with a pull parser into Channel objects, each holding its title, link,
 * description and list of Item. parse walks the top-level elements and hands each channel element
 * to readChannel, which sends each child element to readTitle, readLink, readDescription or
 * readItem and discards the rest with skip. Every read helper expects the parser on its element's
 * start tag and leaves it on the matching end tag, so the caller's next() moves past that element.
 * Item descriptions go through UtilHTML, which fetches the first embedded image and strips the
 * images from the stored text.
 */
package com.altevel.elearning.util;

import android.graphics.Bitmap;

import com.altevel.elearning.entity.Channel;
import com.altevel.elearning.entity.Item;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class UtilXmlRss {

    private static final String TAG_RSS = "rss";
    private static final String TAG_CHANNEL = "channel";
    private static final String TAG_ITEM = "item";
    private static final String TAG_TITTLE = "title";
    private static final String TAG_DESCRIPTION = "description";
    private static final String TAG_LINK = "link";
    		
    /**
     * The loop stops at the first end tag met at its own level, normally the closing rss tag, so
     * the result has one Channel per channel element read before that point.
     */
    public static List<Channel> parse(InputStream in) throws XmlPullParserException, IOException {
       List<Channel> channels= new ArrayList<Channel>();
        
        XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
        XmlPullParser xpp = factory.newPullParser();
        xpp.setInput( in, "UTF_8" );

    	// next() advances one event at a time, and the continue below passes over text, whitespace
    	// and every other event that is not a start tag.
    	while (xpp.next() != XmlPullParser.END_TAG) {
            if (xpp.getEventType() != XmlPullParser.START_TAG) {
                continue;
            }
            String name =xpp.getName();
            if (name.equals(TAG_RSS)){
                // La etiqueta rss no se salta: sus canales se leen en las siguientes vueltas
            } else if (name.equals(TAG_CHANNEL)) {
                channels.add(readChannel(xpp));
            } else {
                // Unknown top-level elements are consumed whole, so their nested tags are never
                // taken for channels.
                skip(xpp);
            }
        }
        return channels;
    }
    
    /**
     * Requires the parser on a channel start tag and returns with it on the channel end tag; a
     * repeated title, link or description overwrites the earlier one.
     */
    private static Channel readChannel(XmlPullParser xpp) throws IOException, XmlPullParserException{
    	Channel channel= new Channel();
    	List<Item> items= new ArrayList<Item>();
    	
       // Throws XmlPullParserException unless the current event is a start tag named channel.
       xpp.require(XmlPullParser.START_TAG, null, TAG_CHANNEL);
       
       while (xpp.next() != XmlPullParser.END_TAG) {
				if (xpp.getEventType()!= XmlPullParser.START_TAG) {
					continue;
				}

				String name = xpp.getName();
				if (name.equals(TAG_TITTLE)) {
					channel.setTittle(readTitle(xpp));
				} else if (name.equals(TAG_LINK)) {
					channel.setLink(readLink(xpp));
				} else if (name.equals(TAG_DESCRIPTION)) {
					channel.setDescription(readDescription(xpp));
				} else if (name.equals(TAG_ITEM)) {
					// Items are kept in document order, and a channel with no item still gets an
					// empty list when setItems runs.
					items.add(readItem(xpp));
				} else {
					skip(xpp);
				}
		}
       channel.setItems(items);
        
    	return channel;
    }
    
    
    /**
     * Follows the same loop as readChannel, so an item without a description leaves its
     * description, image and image URL unset.
     */
    private static Item readItem(XmlPullParser xpp) throws XmlPullParserException, IOException{
    	Item result = new Item();
		xpp.require(XmlPullParser.START_TAG, null, TAG_ITEM);

		while (xpp.next() != XmlPullParser.END_TAG) {
			if (xpp.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			String name = xpp.getName();
			if (name.equals(TAG_TITTLE)) {
				result.setTittle(readTitle(xpp));
			} else if (name.equals(TAG_LINK)) {
				result.setLink(readLink(xpp));
			} else if (name.equals(TAG_DESCRIPTION)) {
				String descricpion = readDescription(xpp);

				// Proceso imagenes
				List<String> urlImages=UtilHTML.getImagesFromHTML(descricpion);
				// Only the first image URL is tried, and both URL and bitmap are stored only when
				// getImage returns a bitmap; the description is stored either way.
				if(urlImages!=null&&urlImages.size()>0){
				   Bitmap image = UtilHTML.getImage(urlImages.get(0));
				   if(image!=null){
					   result.setImageURL(urlImages.get(0));
					   result.setImage(image);
				   }
				}
				
				//Guardo descripción sin Imagenes
				descricpion = UtilHTML.deleteImagesFromHTML(descricpion);
				result.setDescription(descricpion);
				
			} else {
				skip(xpp);
			}
		}
		return result;
    }
    
    /**
     * The require on the end tag makes a title with nested markup fail with XmlPullParserException
     * rather than be read partly.
     */
    private static String readTitle(XmlPullParser xpp) throws IOException, XmlPullParserException{
    	xpp.require(XmlPullParser.START_TAG, null, TAG_TITTLE);
    	 String title = readText(xpp);
    	 xpp.require(XmlPullParser.END_TAG, null, TAG_TITTLE);    	
    	return title;
    }
     
    private static String readDescription(XmlPullParser xpp) throws IOException, XmlPullParserException{
    	xpp.require(XmlPullParser.START_TAG, null, TAG_DESCRIPTION);
    	  String description = readText(xpp);
    	  xpp.require(XmlPullParser.END_TAG, null, TAG_DESCRIPTION);
    	  return description;

    }
    
    
    private static String readLink(XmlPullParser xpp) throws IOException, XmlPullParserException{
       xpp.require(XmlPullParser.START_TAG, null, TAG_LINK);
       String link = readText(xpp);
       xpp.require(XmlPullParser.END_TAG, null, TAG_LINK);
       return link;
    }
    
    /**
     * For text content, nextTag moves onto the end tag. For an empty element such as
     * <title></title>, next() already returns END_TAG, so "" comes back and the parser is on the
     * end tag the caller requires.
     */
    private static String readText(XmlPullParser xpp) throws IOException, XmlPullParserException{
    	String result="";
    	if (xpp.next() == XmlPullParser.TEXT) {
            result = xpp.getText();
            xpp.nextTag();
        }
        return result;
    }   
    
    /**
     * Counts nesting to find the matching end tag. For <a><b/></a>, starting on a: depth 1, <b>
     * gives 2, </b> gives 1, </a> gives 0 and stops there. Throws IllegalStateException if not
     * called on a start tag.
     */
    private static void skip(XmlPullParser parser) throws XmlPullParserException, IOException {
        if (parser.getEventType() != XmlPullParser.START_TAG) {
            throw new IllegalStateException();
        }
        int depth = 1;
        while (depth != 0) {
            switch (parser.next()) {
            case XmlPullParser.END_TAG:
                depth--;
                break;
            case XmlPullParser.START_TAG:
                depth++;
                break;
            }
        }
     }    
}
