// Stand-in for Minecraft's ClientPlayNetworkHandler (class_634): only passed to the disconnect event.
package net.minecraft;

public class class_634 {
}
