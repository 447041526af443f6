#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D BlurSampler;
uniform sampler2D SourceSampler;

in vec2 texCoord;

out vec4 fragColor;

// Scene, then the particles over it, then their glow added.
void main() {
    vec4 scene = texture(DiffuseSampler, texCoord);
    vec4 source = texture(SourceSampler, texCoord);
    vec4 glow = texture(BlurSampler, texCoord) / 5.0;
    fragColor = vec4(mix(scene.rgb, source.rgb, source.a) + glow.rgb, 1.0);
}
