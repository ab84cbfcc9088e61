// Stand-in for Blaze3D's DefaultVertexFormat: only the formats thebrokencontent names.
package com.mojang.blaze3d.vertex;

public class DefaultVertexFormat {
    public static final VertexFormat POSITION_TEX = new VertexFormat("position_tex");
}
