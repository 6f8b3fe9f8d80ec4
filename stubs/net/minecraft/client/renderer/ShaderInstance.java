// Stand-in for Minecraft's ShaderInstance: a core shader by name, and whether it samples a texture.
package net.minecraft.client.renderer;

public record ShaderInstance(String name, boolean samplesTexture) {
}
