/*
 * Holds a news text and the Date it was posted, both set in the constructor. HomeActivity shows
 * the text and a formatted form of the date. toString uses the Date's own string form.
 */
package de.soldato.web.model.service;

import de.soldato.web.model.BaseObject;

import java.util.Date;

/**
 * A news message of the transport operator and the time it was posted.
 */
public class Tweet extends BaseObject {

  private String text;
  private Date date;

  public Tweet(String text, Date date) {
    this.text = text;
    this.date = date;
  }

  public String getText() {
    return text;
  }

  public Date getDate() {
    return date;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("Tweet{");
    sb.append("text='").append(text).append('\'');
    sb.append(", date=").append(date);
    sb.append('}');
    return sb.toString();
  }
}
