package worldz.jungleadventure.superbro.redirects;

import worldz.jungleadventure.superbro.Main;

/*
 * Cross-promotion redirects came from an ad service. No network client is written for it: the
 * downloader is a plain stand-in with empty pause/resume that never has a redirect, and
 * Main.REDIRECTS_ACTIVE is false, so the manager is never ready, never active and draws nothing.
 */
public class RedirectManager {
    /**
     * True while a redirect covers the screen; Main then stops updating the menu and game.
     */
    public boolean active;
    public Downloader downloader = new Downloader();

    public RedirectManager(Main main) {
    }

    public boolean isReady() {
        return Main.REDIRECTS_ACTIVE && downloader.hasRedirect();
    }

    public void show() {
    }

    public void update() {
    }

    public void draw() {
    }

    public static class Downloader {
        boolean hasRedirect() {
            return false;
        }

        public void onPause() {
        }

        public void onResume() {
        }
    }
}
