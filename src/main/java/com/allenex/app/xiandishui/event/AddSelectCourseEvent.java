/*
 * An empty class with no fields or methods, so an instance carries only its type.
 */
package com.allenex.app.xiandishui.event;

public class AddSelectCourseEvent {
}
