/*
 * Four colour constants, declared in the order red, blue, yellow, green.
 */
package app.model;

public enum Option {
    RED, BLUE, YELLOW, GREEN
}
