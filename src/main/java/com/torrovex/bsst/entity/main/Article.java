/*
 * Carries the fields of one article: title, link type, link, image and publish time, all kept as
 * strings with plain getters and setters.
 */
package com.torrovex.bsst.entity.main;

import com.torrovex.bsst.base.common.BaseEntity;

public class Article extends BaseEntity {

    /**
     * The fields are protected, so subclasses can read them without the accessors; publishTime is
     * never parsed here.
     */
    protected String title;     //文章标题
    protected String linkType;
    protected String link;
    protected String image;
    protected String publishTime;

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLinkType(String linkType) {
        this.linkType = linkType;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public String getTitle() {

        return title;
    }

    public String getLinkType() {
        return linkType;
    }

    public String getLink() {
        return link;
    }

    public String getImage() {
        return image;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public void setPublishTime(String publishTime) {
        this.publishTime = publishTime;
    }
}
