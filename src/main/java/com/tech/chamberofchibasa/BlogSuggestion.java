/*
 * Holds one suggestion's message, the name of its writer and its date as strings, given through
 * the full constructor and read back through getters.
 */
package com.tech.chamberofchibasa;

public class BlogSuggestion {

    String msg;
    String username;
    String date;

    public BlogSuggestion() {

    }

    public BlogSuggestion(String msg, String username, String date) {
        this.msg = msg;
        this.username = username;
        this.date = date;
    }

    public String getMsg() {
        return msg;
    }

    public String getUsername() {
        return username;
    }

    public String getDate() {
        return date;
    }
}
