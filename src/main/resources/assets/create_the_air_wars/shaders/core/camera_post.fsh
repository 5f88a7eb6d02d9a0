#version 150

// Monitor feed: white-hot thermal image, heading scale, pitch ladder, zoom mark, range bar, reticle,
// blinking lock brackets and the explosion exposure flash. Top of the picture is texCoord.y = 1.
uniform sampler2D Sampler0;
uniform vec4 ColorModulator;
uniform ivec2 ScreenSize;
uniform float Mode;
uniform float Time;
uniform float IsLocked;
uniform float HudBrightness;
uniform vec4 ExplosionFlash;
uniform vec4 CameraTelemetry;

in vec2 texCoord;

out vec4 fragColor;

float hash(vec2 p) { return fract(sin(dot(p, vec2(12.9898, 78.233))) * 43758.5453); }

float box(vec2 p, vec2 a, vec2 b) { return step(a.x, p.x) * step(p.x, b.x) * step(a.y, p.y) * step(p.y, b.y); }

void main() {
    vec2 size = vec2(ScreenSize);
    vec2 px = texCoord * size;
    vec2 c = size * 0.5;
    float u = max(1.0, floor(size.y / 128.0));
    float night = step(1.5, Mode);

    float lum = dot(texture(Sampler0, texCoord).rgb, vec3(0.2126, 0.7152, 0.0722));
    float heat = smoothstep(0.03, 0.97, pow(clamp(lum * mix(1.0, 1.8, night), 0.0, 1.0), mix(1.35, 0.8, night)));
    heat += (hash(floor(px) + floor(Time) * 0.37) - 0.5) * mix(0.04, 0.09, night);
    vec2 q = texCoord - 0.5;
    heat *= 1.0 - dot(q, q) * 0.9;
    vec2 fd = (texCoord - ExplosionFlash.xy) * vec2(size.x / size.y, 1.0) / max(ExplosionFlash.w, 1e-3);
    heat += ExplosionFlash.z * exp(-dot(fd, fd));
    heat = mix(heat, 1.0, clamp(ExplosionFlash.z * 0.4, 0.0, 0.85));
    vec3 color = vec3(clamp(heat, 0.0, 1.0)) * mix(vec3(1.0), vec3(0.82, 1.0, 0.86), night);

    float zoom = max(CameraTelemetry.w, 0.25);
    float ppd = size.x * zoom / 80.0;
    float hud = 0.0;
    // heading scale: ticks every 5 deg, longer every 10 and 30, a bar at north, caret at the centre
    float top = size.y - 6.0 * u;
    float tick = floor((CameraTelemetry.x + (px.x - c.x) / ppd) / 5.0 + 0.5) * 5.0;
    float tx = c.x + (tick - CameraTelemetry.x) * ppd;
    float heading = mod(tick, 360.0);
    float len = heading == 0.0 ? 5.0 : mod(heading, 30.0) == 0.0 ? 4.0 : mod(heading, 10.0) == 0.0 ? 2.5 : 1.5;
    float scale = box(px, vec2(tx - 0.5 * u, top - len * u), vec2(tx + 0.5 * u + (heading == 0.0 ? u : 0.0), top));
    scale = max(scale, box(px, vec2(0.0, top), vec2(size.x, top + u)));
    hud = max(scale * step(abs(px.x - c.x), 40.0 * u), box(px, vec2(c.x - 0.5 * u, top - 8.0 * u), vec2(c.x + 0.5 * u, top - 6.0 * u)));
    // pitch ladder on the left
    float mark = floor((CameraTelemetry.y + (px.y - c.y) / ppd) / 10.0 + 0.5) * 10.0;
    float my = c.y + (mark - CameraTelemetry.y) * ppd;
    hud = max(hud, box(px, vec2(6.0 * u, my - 0.5 * u), vec2((mark == 0.0 ? 16.0 : 11.0) * u, my + 0.5 * u)) * step(abs(px.y - c.y), 30.0 * u));
    hud = max(hud, box(px, vec2(18.0 * u, c.y - 0.5 * u), vec2(21.0 * u, c.y + 0.5 * u)));
    // zoom rail on the right, 1x at the bottom to 8x at the top
    float rail = size.x - 8.0 * u;
    hud = max(hud, box(px, vec2(rail, c.y - 30.0 * u), vec2(rail + u, c.y + 30.0 * u)));
    float zy = c.y - 30.0 * u + 60.0 * u * clamp(log2(zoom) / 3.0, 0.0, 1.0);
    hud = max(hud, box(px, vec2(rail - 4.0 * u, zy - u), vec2(rail + u, zy + u)));
    // range bar at the bottom (log scale up to 4 km), hidden without a range
    if (CameraTelemetry.z >= 0.0) {
        float r = clamp(log(CameraTelemetry.z + 1.0) / log(4097.0), 0.0, 1.0);
        hud = max(hud, box(px, vec2(c.x - 30.0 * u, 5.0 * u), vec2(c.x - 30.0 * u + 60.0 * u * r, 6.0 * u)));
        hud = max(hud, box(px, vec2(c.x - 30.0 * u, 3.0 * u), vec2(c.x - 29.0 * u, 8.0 * u)));
        hud = max(hud, box(px, vec2(c.x + 29.0 * u, 3.0 * u), vec2(c.x + 30.0 * u, 8.0 * u)));
    }
    // reticle
    vec2 d = abs(px - c);
    hud = max(hud, step(d.y, 0.5 * u) * step(4.0 * u, d.x) * step(d.x, 14.0 * u));
    hud = max(hud, step(d.x, 0.5 * u) * step(4.0 * u, d.y) * step(d.y, 14.0 * u));
    hud = max(hud, step(max(d.x, d.y), 0.5 * u));
    // lock brackets, blinking once a second
    if (IsLocked > 0.5 && fract(Time / 20.0) < 0.65) {
        vec2 e = d - vec2(18.0 * u);
        float frame = step(abs(e.x), 0.5 * u) * step(12.0 * u, d.y) + step(abs(e.y), 0.5 * u) * step(12.0 * u, d.x);
        hud = max(hud, clamp(frame, 0.0, 1.0) * step(d.x, 18.5 * u) * step(d.y, 18.5 * u));
    }
    color = mix(color, vec3(HudBrightness), clamp(hud, 0.0, 1.0) * 0.9);
    fragColor = vec4(color, 1.0) * ColorModulator;
}
