#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D Mask;
uniform sampler2D StarTexture;
uniform vec2 OutSize;
uniform float Time;
uniform float Intensity;
uniform float StarScale;
uniform float Opacity;
uniform int Layers;

in vec2 texCoord;

out vec4 fragColor;

// Where the trail's mask is, the scene shows a drifting star field, layer over layer.
void main() {
    vec4 scene = texture(DiffuseSampler, texCoord);
    float mask = texture(Mask, texCoord).a;
    vec2 uv = texCoord * OutSize / OutSize.y;
    vec3 stars = vec3(0.0);
    for (int i = 0; i < Layers; i++) {
        float layer = float(i + 1);
        stars += texture(StarTexture, uv * StarScale * layer + vec2(Time * 0.02 * layer, Time * 0.01)).rgb / layer;
    }
    vec3 rift = mix(vec3(0.0), stars * (1.0 + Intensity), 1.0 - Opacity);
    fragColor = vec4(mix(scene.rgb, rift, mask), 1.0);
}
