#version 150

uniform sampler2D DiffuseSampler;
uniform vec2 InSize;

in vec2 texCoord;

out vec4 fragColor;

// Four bilinear taps around the output texel: a box filter over 4x4 input texels.
void main() {
    vec2 d = 1.0 / InSize;
    fragColor = (texture(DiffuseSampler, texCoord + vec2(-d.x, -d.y))
            + texture(DiffuseSampler, texCoord + vec2(d.x, -d.y))
            + texture(DiffuseSampler, texCoord + vec2(-d.x, d.y))
            + texture(DiffuseSampler, texCoord + vec2(d.x, d.y))) * 0.25;
}
