#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D BlurSampler;
uniform sampler2D SourceSampler;

in vec2 texCoord;

out vec4 fragColor;

// Like unity_composite, but the glow darkens the scene around the particles before it is added.
void main() {
    vec4 scene = texture(DiffuseSampler, texCoord);
    vec4 source = texture(SourceSampler, texCoord);
    vec4 glow = texture(BlurSampler, texCoord) / 5.0;
    vec3 dimmed = scene.rgb * (1.0 - clamp(glow.a, 0.0, 1.0) * 0.5);
    fragColor = vec4(mix(dimmed, source.rgb, source.a) + glow.rgb * 0.5, 1.0);
}
