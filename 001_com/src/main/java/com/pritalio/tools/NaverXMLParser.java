/*
 * Turns an XML response string into a map from element names to their text. parse sets up a pull
 * parser without namespace handling, moves to the first tag and passes the parser to readData.
 * readData walks every event and copies the text of known elements into resMap. A data element
 * switches value reading on, and a resultcode other than "00" switches it off again.
 */
package com.pritalio.tools;

import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.util.HashMap;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class NaverXMLParser {

    private final String ns = null;
    /**
     * The map belongs to the instance, so a second parse on the same object adds to the first
     * call's entries and overwrites matching keys.
     */
    Map<String, String> resMap = new HashMap<String, String>();

    /**
     * 解析傳入的xml字串，轉換成Map.
     *
     * @return Map
     */
    public Map<String, String> parse(String in) throws XmlPullParserException, IOException {
        XmlPullParser parser;
        // Null or empty input returns null rather than an empty map.
        if (in != null && in.length() > 0) {
            parser = Xml.newPullParser();
            parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
            parser.setInput(new StringReader(in));
            parser.nextTag();

            return readData(parser);
        }
        return null;
    }

    /**
     * 解析 xml
     *
     * @return Map
     */
    private Map<String, String> readData(XmlPullParser parser) throws XmlPullParserException,
            IOException {
        // This is true between a data start tag and its end tag, and only while the resultcode
        // read inside that element is "00".
        boolean hasData = false;
        int eventType = parser.getEventType();
        while (eventType != XmlPullParser.END_DOCUMENT) {

            switch (eventType) {
                case XmlPullParser.START_TAG:
                    if (parser.getName().equalsIgnoreCase("data")) {
                        hasData = true;
                    } else if (parser.getName().equalsIgnoreCase("resultcode")) {
                        String resultCode = "";
                        if (hasData) {
                            // next() moves from the start tag to its text so getText returns the
                            // content; the element's end tag is still handled on the following
                            // iteration.
                            parser.next();
                            resultCode = parser.getText();
                            resMap.put("resultcode", resultCode);
                        }
                        // Example:
                        // <data><resultcode>00</resultcode><nickname>abc</nickname></data> yields
                        // resultcode "00" and nickname "abc". With resultcode "024" the later
                        // fields are not advanced to their text.
                        if (!resultCode.equals("00"))
                            hasData = false;
                    } else if (parser.getName().equalsIgnoreCase("email")) {
                        if (hasData) {
                            parser.next();

                        }
                        // When hasData is false the parser is still on the start tag, and getText
                        // there returns null under the XmlPullParser contract. The same holds for
                        // every field below.
                        resMap.put("email", parser.getText());
                    } else if (parser.getName().equalsIgnoreCase("nickname")) {
                        if (hasData) {
                            parser.next();
                        }
                        resMap.put("nickname", parser.getText());
                    } else if (parser.getName().equalsIgnoreCase("enc_id")) {
                        if (hasData) {
                            parser.next();
                        }
                        resMap.put("enc_id", parser.getText());
                    } else if (parser.getName().equalsIgnoreCase("profile_image")) {
                        if (hasData) {
                            parser.next();
                        }
                        resMap.put("profile_image", parser.getText());
                    } else if (parser.getName().equalsIgnoreCase("age")) {
                        if (hasData) {
                            parser.next();
                        }
                        resMap.put("age", parser.getText());
                    } else if (parser.getName().equalsIgnoreCase("gender")) {
                        if (hasData) {
                            parser.next();
                        }
                        resMap.put("gender", parser.getText());
                    } else if (parser.getName().equalsIgnoreCase("id")) {
                        if (hasData) {
                            parser.next();
                        }
                        resMap.put("id", parser.getText());
                    } else if (parser.getName().equalsIgnoreCase("name")) {
                        if (hasData) {
                            parser.next();
                        }
                        resMap.put("name", parser.getText());
                    } else if (parser.getName().equalsIgnoreCase("birthday")) {
                        if (hasData) {
                            parser.next();
                        }
                        resMap.put("birthday", parser.getText());
                    }
                    break;
                case XmlPullParser.END_TAG:
                    // Leaving data stops value reading even when resultcode was "00".
                    if (parser.getName().equalsIgnoreCase("data")) {
                        hasData = false;
                    }
                    break;
            }

            eventType = parser.next();
        }
        return resMap;
    }


}
