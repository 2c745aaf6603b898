/*
 * Receives the show, click and close events of a splash ad.
 */
package app.ad.data.listener;

public interface SplashAdCallback {

    void onShow();

    void onClick();

    void onClose();

}
