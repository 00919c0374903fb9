/*
 * Holds the content of one push message for a notification: link, id, title, text and sound URI.
 * The constructor sets every field, and of these only the title and the text can be read back.
 */
package com.brirovo.coolgurukul;

/**
 * The content of one push message that becomes a notification.
 */
public class NotificationData {
    private String link;
    private int id;
    private String title;
    private String textMessage;
    private String soundUri;

    /**
     * All five values are kept as given; the constructor checks none of them, so any may be null.
     */
    public NotificationData(String link, int id, String title, String textMessage, String soundUri) {
        this.link = link;
        this.id = id;
        this.title = title;
        this.textMessage = textMessage;
        this.soundUri = soundUri;
    }

    public String getTitle() {
        return title;
    }

    public String getTextMessage() {
        return textMessage;
    }
}
