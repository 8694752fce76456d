package app.ai;

/**
 * The online session expired; a fresh anonymous sign-in has been started.
 */
public class AuthException extends Exception {
}
