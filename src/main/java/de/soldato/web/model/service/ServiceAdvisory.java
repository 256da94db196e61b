/*
 * Holds an advisory's title and text, set once in the constructor. HomeActivity shows the title as
 * a row's first line and the text as its second. toString quotes both strings.
 */
package de.soldato.web.model.service;

import de.soldato.web.model.BaseObject;

/**
 * A service advisory of the transport operator, such as a diversion or a closed stop.
 */
public class ServiceAdvisory extends BaseObject {

  private String title;
  private String text;

  public ServiceAdvisory(String title, String text) {
    this.title = title;
    this.text = text;
  }

  public String getTitle() {
    return title;
  }

  public String getText() {
    return text;
  }

  @Override
  public String toString() {
    final StringBuilder sb = new StringBuilder("ServiceAdvisory{");
    sb.append("title='").append(title).append('\'');
    sb.append(", text='").append(text).append('\'');
    sb.append('}');
    return sb.toString();
  }
}
