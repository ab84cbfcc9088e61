/*
 * Vanilla-style entity model. createBodyLayer builds the part tree and texture size, and the
 * constructor looks the baked parts up by the same names, so the strings in both places must
 * match. setupAnim turns the head toward the look direction and swings the legs from the walk
 * phase each frame; renderToBuffer then draws the seven top-level parts, with the ears drawn as
 * children of the head.
 */
package com.ralvania.thebrokencontent.client.model;

import com.mojang.blaze3d.vertex.PoseStack;
import com.mojang.blaze3d.vertex.VertexConsumer;

import net.minecraft.client.model.EntityModel;
import net.minecraft.client.model.geom.ModelLayerLocation;
import net.minecraft.client.model.geom.ModelPart;
import net.minecraft.client.model.geom.PartPose;
import net.minecraft.client.model.geom.builders.CubeListBuilder;
import net.minecraft.client.model.geom.builders.LayerDefinition;
import net.minecraft.client.model.geom.builders.MeshDefinition;
import net.minecraft.client.model.geom.builders.PartDefinition;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;

// Rabbit body for Lilly and her void clones (64x32 texture): body, head with two ears, tail,
// small front legs and long hind feet that hop together.
public class Modelrabbit<T extends Entity> extends EntityModel<T> {
    /**
     * Names the baked layer whose root part this model expects in its constructor.
     */
    public static final ModelLayerLocation LAYER_LOCATION = new ModelLayerLocation(ResourceLocation.fromNamespaceAndPath("thebrokencontent", "modelrabbit"), "main");
    private final ModelPart body;
    private final ModelPart head;
    private final ModelPart tail;
    private final ModelPart leftFrontLeg;
    private final ModelPart rightFrontLeg;
    private final ModelPart leftHindLeg;
    private final ModelPart rightHindLeg;

    /**
     * ModelPart.getChild fails on an unknown name, so each string must be one added in
     * createBodyLayer.
     */
    public Modelrabbit(ModelPart root) {
        this.body = root.getChild("body");
        this.head = root.getChild("head");
        this.tail = root.getChild("tail");
        this.leftFrontLeg = root.getChild("left_front_leg");
        this.rightFrontLeg = root.getChild("right_front_leg");
        this.leftHindLeg = root.getChild("left_hind_leg");
        this.rightHindLeg = root.getChild("right_hind_leg");
    }

    public static LayerDefinition createBodyLayer() {
        MeshDefinition meshdefinition = new MeshDefinition();
        PartDefinition partdefinition = meshdefinition.getRoot();
        // Units are pixels with y pointing down and y 24 as the ground line; this 6x6x8 body
        // centred on a pivot at y 19 spans y 16 to 22 and z -3 to 5.
        partdefinition.addOrReplaceChild("body", CubeListBuilder.create().texOffs(0, 0).addBox(-3.0F, -3.0F, -4.0F, 6.0F, 6.0F, 8.0F), PartPose.offset(0.0F, 19.0F, 1.0F));
        // The pivot sits at the back bottom of the head box (z -5 to 0), so yaw and pitch turn it
        // about the neck; the box spans y 13 to 18.
        PartDefinition head = partdefinition.addOrReplaceChild("head", CubeListBuilder.create().texOffs(32, 0).addBox(-2.5F, -4.0F, -5.0F, 5.0F, 5.0F, 5.0F), PartPose.offset(0.0F, 17.0F, -3.0F));
        // Ears are children with PartPose.ZERO, so they share the head's pivot and follow its
        // rotation; y -9 to -4 puts them right on top of the head box.
        head.addOrReplaceChild("left_ear", CubeListBuilder.create().texOffs(52, 0).addBox(0.5F, -9.0F, -2.0F, 2.0F, 5.0F, 1.0F), PartPose.ZERO);
        head.addOrReplaceChild("right_ear", CubeListBuilder.create().texOffs(58, 0).addBox(-2.5F, -9.0F, -2.0F, 2.0F, 5.0F, 1.0F), PartPose.ZERO);
        // Tail starts at z 5, the rear face of the body, and sticks out 2 pixels behind it.
        partdefinition.addOrReplaceChild("tail", CubeListBuilder.create().texOffs(52, 6).addBox(-1.5F, -1.5F, 0.0F, 3.0F, 3.0F, 2.0F), PartPose.offset(0.0F, 18.0F, 5.0F));
        // Front legs hang 3 pixels from a pivot at y 21 down to the ground at 24; the right leg
        // mirrors the same texture area.
        partdefinition.addOrReplaceChild("left_front_leg", CubeListBuilder.create().texOffs(0, 14).addBox(-1.0F, 0.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offset(1.5F, 21.0F, -2.0F));
        partdefinition.addOrReplaceChild("right_front_leg", CubeListBuilder.create().texOffs(0, 14).mirror().addBox(-1.0F, 0.0F, -1.0F, 2.0F, 3.0F, 2.0F), PartPose.offset(-1.5F, 21.0F, -2.0F));
        // Hind feet are 3x3x5, longer front to back, centred on a pivot at z 3 under the rear of
        // the body.
        partdefinition.addOrReplaceChild("left_hind_leg", CubeListBuilder.create().texOffs(8, 14).addBox(-1.5F, 0.0F, -2.5F, 3.0F, 3.0F, 5.0F), PartPose.offset(2.0F, 21.0F, 3.0F));
        partdefinition.addOrReplaceChild("right_hind_leg", CubeListBuilder.create().texOffs(8, 14).mirror().addBox(-1.5F, 0.0F, -2.5F, 3.0F, 3.0F, 5.0F), PartPose.offset(-2.0F, 21.0F, 3.0F));
        // UVs are computed as fractions of 64x32, so the bound texture must have those
        // proportions.
        return LayerDefinition.create(meshdefinition, 64, 32);
    }

    @Override
    public void setupAnim(T entity, float limbSwing, float limbSwingAmount, float ageInTicks, float netHeadYaw, float headPitch) {
        // Incoming angles are in degrees and ModelPart rotations are radians.
        this.head.yRot = (float) Math.toRadians(netHeadYaw);
        this.head.xRot = (float) Math.toRadians(headPitch);
        // Walk cycle: period 2π/0.6662, about 9.4 limbSwing units, amplitude 1.4 times
        // limbSwingAmount; amount 0 gives no swing, amount 0.5 peaks at 0.7 rad.
        float swing = (float) Math.cos(limbSwing * 0.6662F) * 1.4F * limbSwingAmount;
        // Front legs swing opposite each other, while both hind feet get the same angle and move
        // together like a hop.
        this.leftFrontLeg.xRot = swing;
        this.rightFrontLeg.xRot = -swing;
        this.leftHindLeg.xRot = -swing;
        this.rightHindLeg.xRot = -swing;
    }

    @Override
    public void renderToBuffer(PoseStack poseStack, VertexConsumer vertexConsumer, int packedLight, int packedOverlay, int color) {
        // Ears are not listed because rendering the head draws its children.
        body.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
        head.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
        tail.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
        leftFrontLeg.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
        rightFrontLeg.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
        leftHindLeg.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
        rightHindLeg.render(poseStack, vertexConsumer, packedLight, packedOverlay, color);
    }
}
