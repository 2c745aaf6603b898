/*
 * Plain holder that pairs a notice's title with its message text.
 */
package cn.callalin.android.account.one_key_login.model;

public class LoginNotice {
    public String title;
    public String message;

    public LoginNotice(String title, String message) {
        this.title = title;
        this.message = message;
    }
}
