#version 150

uniform sampler2D DiffuseSampler;
uniform sampler2D DownSampler;
uniform vec2 InSize;

in vec2 texCoord;

out vec4 fragColor;

// The coarser level, scaled up with a tent of four taps, plus the level of this size.
void main() {
    vec2 d = 0.5 / InSize;
    vec4 low = (texture(DiffuseSampler, texCoord + vec2(-d.x, -d.y))
            + texture(DiffuseSampler, texCoord + vec2(d.x, -d.y))
            + texture(DiffuseSampler, texCoord + vec2(-d.x, d.y))
            + texture(DiffuseSampler, texCoord + vec2(d.x, d.y))) * 0.25;
    fragColor = low + texture(DownSampler, texCoord);
}
