/*
 * Groups the share, detail and help links, each a Link pairing a display title with a URL.
 */
package com.norrelix.data.pojos;

import java.io.Serializable;

/**
 * 附加链接
 */
public class KExtraLink implements Serializable {

    public Link shareLink;                //分享Url
    public Link detailLink;              //详情链接
    public Link helpLink;      //帮助链接

    public static class Link implements Serializable {
        public String title;
        public String url;
    }

}
