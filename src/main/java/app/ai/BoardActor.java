/*
 * Subclass of BaseActor that adds no fields or behavior of its own.
 */
package app.ai;

import app.scene.BaseActor;

public class BoardActor extends BaseActor
{
}
