/*
 * Holds one XML text and reads element text by tag: getValueAt finds the first open tag and the
 * next matching close tag after it, unescapes the standard entities, and returns "" when either
 * tag is missing.
 */
package com.nortarel.ebusiness.client;

/**
 * <p>Title: XML数据串</p>
 * <p>Description: 保存交易信息的XML文本，按标签取元素文本</p>
 */

public class XMLDocument {

        private String xmlStr = null;

        /**
         * 默认构造函数
         * @param xml XML文本
         */
        public XMLDocument(String xml)
        {
                xmlStr = xml;
        }

        /**
         * 获得第一个&lt;tag&gt;元素的文本（已反转义）
         * @param tag 标签名
         * @return 元素文本，无此元素时返回空串
         */
        public String getValueAt(String tag)
        {
                int start = xmlStr.indexOf("<"+tag+">");
                // The close tag is searched only from start, so an earlier close tag is skipped;
                // text begins at start+tag.length()+2, e.g. 4 for "<id>" at 0.
                int end   = start<0 ? -1 : xmlStr.indexOf("</"+tag+">", start);
                if (end<0)
                {
                        return "";
                }
                // &amp; last, so "&amp;lt;" gives "&lt;"
                return xmlStr.substring(start+tag.length()+2, end).replace("&lt;", "<").replace("&gt;", ">")
                        .replace("&quot;", "\"").replace("&apos;", "'").replace("&amp;", "&");
        }

        /**
         * XML文本
         */
        @Override
        public String toString()
        {
                return xmlStr;
        }
}
