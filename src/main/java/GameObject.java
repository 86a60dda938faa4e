/*
 * Models one game entity: its per-kind size, speed, score and alive flag, its position, and its
 * own Sprite. The constructor picks these values from the kind number. update() advances the
 * animation, and setState() switches the animation sequence. move, moveDirection, step and advance
 * all change posX/posY. containsPoint and render both treat posX/posY as the centre of a
 * width×height box. render adds a caller-supplied origin to that centre.
 */
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class GameObject {
    public static int KIND_0 = 0, KIND_1 = 1, KIND_2 = 2, KIND_3 = 3,
            KIND_4 = 4, KIND_5 = 5, KIND_6 = 6, KIND_7 = 7,
            KIND_8 = 8, KIND_9 = 9, KIND_10 = 10, KIND_11 = 11,
            KIND_12 = 12, KIND_13 = 13, KIND_14 = 14, KIND_15 = 15,
            KIND_16 = 16;
    /**
     * Sequence numbers of role.sprite: walking, standing and running in each direction.
     */
    public static final int STATE_WALK_UP = 3, STATE_WALK_LEFT = 6, STATE_WALK_RIGHT = 9,
            STATE_IDLE_DOWN = 1, STATE_IDLE_UP = 4, STATE_IDLE_LEFT = 7, STATE_IDLE_RIGHT = 10,
            STATE_RUN_DOWN = 12, STATE_RUN_UP = 13, STATE_RUN_LEFT = 14, STATE_RUN_RIGHT = 15,
            STATE_STUNNED = 16, STATE_DEFAULT = STATE_WALK_RIGHT, INITIAL_STATE = STATE_IDLE_DOWN;

    int reserved = 0;
    private int frameIndex = 0;

    public int velocityX = 0;
    public int velocityY = 0;
    public int prevState;
    public int state;
    public boolean paused;
    public int gridX;
    public int gridY;
    /**
     * Offsets that only move() changes. Each is kept near 0..320 vertically and 0..240
     * horizontally, alongside the matching posX/posY change.
     */
    public int screenX;
    public int screenY;
    /**
     * Centre of the object. render draws at this point plus its origin, and containsPoint tests a
     * box around it.
     */
    public int posX;
    public int posY;
    /**
     * Full extent of the object. Callers halve it with >>1, so an odd width such as 15 gives a
     * half-width of 7.
     */
    public int width;
    public int height;
    private int startX;
    private int startY;
    /**
     * Ticks since the last setState, wrapped by update so it stays in 0..500.
     */
    private int animTick;
    public int points;
    private int moveMode;
    public int kind;
    public int stepX;
    public int stepY;
    /**
     * Direction code used by step: 0 decreases posY, 1 increases posY, 2 decreases posX and 3
     * increases posX. Most kinds start at 2.
     */
    public byte facing;
    public int extraI = 0;
    public int extraJ = 0;
    public int extraK = 0;
    public int extraL = 0;
    public int extraM = 0;
    public int extraN = 0;
    public int extraO = 0;
    public boolean flagB = false;
    public boolean flagC = false;
    public int counterP = 0;
    public int counterQ = 0;
    public int counterR = 0;
    public int counterS = 0;
    public boolean blocked = false;
    public boolean alive = false;
    private static int[] thresholds = new int[]{40, 100, 300, 500, 700, 900, 1000, 1500, 1700, 2000, 3000, 4000, 6000, 8000, 9000, 10000, 11000, 15000, 17000, 20000, 0, 0};
    public Sprite animator = null;
    private Image image = null;
    private int scale;

    public GameObject(int type, Sprite sprite) {
        this.velocityX = 0;
        this.velocityY = 0;
        this.startX = 0;
        this.startY = 0;
        this.frameIndex = -1;
        this.state = 0;
        this.animator = null;
        // A new Sprite is built from the passed one for this object, then set to origin 0,0,
        // sequence 0 and frame 0.
        this.animator = new Sprite(sprite);
        this.animator.setOrigin(0, 0);
        this.animator.setSequence(0);
        this.animator.rewind(0);

        this.kind = type;
        // A kind that is not listed keeps alive false, points 0 and a 0×0 size. In that state
        // update and render do nothing and containsPoint returns false until alive is set.
        switch (type) {
            case 6:
                this.gridX = 0;
                this.gridY = 0;
                this.paused = false;
                this.alive = true;
                this.moveMode = 1;
                this.points = 20;
                this.width = 22;
                this.height = 16;
                this.stepX = 2;
                this.stepY = 2;
                this.facing = 2;
                break;
            // Kinds 9, 11 and 13 share the 50×20 size and 5000 points. Kind 13 steps 2,1 per move
            // instead of 5,3.
            case 9:
                this.alive = true;
                this.moveMode = 2;
                this.points = 5000;
                this.width = 50;
                this.height = 20;
                this.stepX = 5;
                this.stepY = 3;
                this.facing = 2;
                break;
            case 11:
                this.alive = true;
                this.moveMode = 2;
                this.points = 5000;
                this.width = 50;
                this.height = 20;
                this.stepX = 5;
                this.stepY = 3;
                this.facing = 2;
                break;
            case 13:
                this.alive = true;
                this.moveMode = 2;
                this.points = 5000;
                this.width = 50;
                this.height = 20;
                this.stepX = 2;
                this.stepY = 1;
                this.facing = 2;
                break;
            case 14:
                this.alive = false;
                this.points = 1;
                this.width = 16;
                this.height = 16;
                this.stepX = 0;
                this.stepY = 0;
                this.facing = 2;
                break;
            // These kinds set no stepX/stepY, so both stay at the int default of 0. step, advance
            // and moveDirection then leave them in place until setStep is called.
            case 44:
            case 51:
            case 52:
            case 53:
            case 54:
            case 55:
                this.alive = true;
                this.points = 1;
                this.width = 24;
                this.height = 16;
                this.facing = 2;
                break;
            case 18:
                this.alive = false;
                this.points = 1;
                this.width = 32;
                this.height = 16;
                this.stepX = 0;
                this.stepY = 0;
                this.facing = 2;
                break;
            case 19:
                this.alive = true;
                this.points = 1;
                this.width = 28;
                this.height = 16;
                this.facing = 2;
                break;
            case 20:
                this.alive = true;
                this.points = 1;
                this.width = 24;
                this.height = 16;
                this.extraI = 0;
                this.facing = 2;
                break;
            case 25:
            case 26:
            case 27:
                this.alive = true;
                this.points = 1;
                this.width = 24;
                this.height = 16;
                this.facing = 2;
                break;
            case 30:
            case 31:
            case 32:
            case 33:
                this.alive = true;
                this.points = 1;
                this.width = 20;
                this.height = 20;
                this.extraL = 0;
                this.extraM = 0;
                this.extraN = 0;
                this.facing = 2;
                break;
            case 34:
                this.alive = true;
                this.points = 1;
                this.width = 64;
                this.height = 64;
                this.flagB = false;
                this.flagC = false;
                this.extraL = 0;
                this.extraM = 0;
                this.extraN = 0;
                this.facing = 2;
                break;
            case 35:
            case 36:
                this.alive = true;
                this.points = 1;
                this.width = 32;
                this.height = 32;
                this.flagB = true;
                this.flagC = false;
                this.extraL = 0;
                this.extraM = 0;
                this.extraN = 0;
                this.facing = 2;
                break;
            // Kinds 45-49, 70 and 71 set no facing, so it stays 0 and step moves them along posY.
            case 45:
            case 46:
            case 47:
            case 48:
            case 49:
                this.alive = true;
                this.points = 1;
                this.width = 10;
                this.height = 10;
                break;
            case 70:
                this.alive = true;
                this.points = 1;
                this.width = 15;
                this.height = 32;
                break;
            case 71:
                this.alive = true;
                this.points = 1;
                this.width = 15;
                this.height = 30;
                break;
            case 75:
            case 76:
            case 77:
            case 78:
            case 79:
                this.alive = true;
                this.points = 1;
                this.width = 24;
                this.height = 16;
                this.facing = 2;
                this.blocked = false;
                break;
            // Kinds 0 and 123 match kind 6 except that they are worth 3 points instead of 20.
            case 0:
            case 123:
                this.gridX = 0;
                this.gridY = 0;
                this.paused = false;
                this.alive = true;
                this.moveMode = 1;
                this.points = 3;
                this.width = 22;
                this.height = 16;
                this.stepX = 2;
                this.stepY = 2;
                this.facing = 2;
                break;
            // Kinds 1-5 move faster horizontally (3) than vertically (2), and they start with
            // facing 1 rather than 2.
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
                this.gridX = 0;
                this.gridY = 0;
                this.paused = false;
                this.alive = true;
                this.moveMode = 2;
                this.points = 300;
                this.width = 22;
                this.height = 16;
                this.stepX = 3;
                this.stepY = 2;
                this.facing = 1;
                break;
            default:
                break;
        }
        // Every kind starts at position 0,0 with a fresh tick count, whatever the switch set.
        this.posX = 0;
        this.screenX = 0;
        this.posY = 0;
        this.screenY = 0;
        this.animTick = 0;
    }

    public final void update() {
        if (this.alive) {
            // Kind 111 does not advance its Sprite, but its animTick still counts.
            if (this.kind != 111) {
                this.animator.update();
            }
            this.animTick++;
            // Wraps at 500 so the value stays bounded. A tick of 500 becomes 501 and is reset to 0
            // in the same call.
            if (this.animTick > 500) {
                this.animTick = 0;
            }
        }
    }

    public final void setFacing(byte b) {
        this.facing = b;
    }

    /**
     * The sequence is reset only when the state actually changes, so calling this every frame with
     * the same state does not restart the animation. animTick is cleared on every call.
     */
    public final void setState(int state) {
        if (this.state != state) {
            this.state = state;
            this.animator.setSequence(state);
            this.animator.rewind(0);
        }
        this.animTick = 0;
    }

    /**
     * The bound is checked before stepping, so an offset can overshoot by one step. For example,
     * screenY 319 plus stepY 2 gives 321. Directions 0/1 change screenY with stepY, and 2/3 change
     * screenX with stepX. posX/posY move only if the bound check passes.
     */
    public final void move(int direction, int i, int i2, int i3, int i4) {
        // Each accepted move changes screenX/screenY first, then applies the same step to
        // posX/posY through moveDirection.
        switch (direction) {
            case 0:
                if (this.screenY > 0) {
                    this.screenY -= this.stepY;
                    moveDirection(direction);
                    return;
                }
                return;
            case 1:
                if (this.screenY < 320) {
                    this.screenY += this.stepY;
                    moveDirection(direction);
                    return;
                }
                return;
            case 2:
                if (this.screenX > 0) {
                    this.screenX -= this.stepX;
                    moveDirection(direction);
                    return;
                }
                return;
            case 3:
                if (this.screenX < 240) {
                    this.screenX += this.stepX;
                    moveDirection(direction);
                    return;
                }
                return;
            default:
                return;
        }
    }

    /**
     * Moves diagonally by both steps, whatever the facing. With step 3,2, a position of 10,10
     * becomes 13,12.
     */
    public final void advance() {
        this.posX += this.stepX;
        this.posY += this.stepY;
    }

    /**
     * Uses the same direction codes as move and step. Only posX/posY change here, never
     * screenX/screenY.
     */
    public final void moveDirection(int direction) {
        switch (direction) {
            case 0:
                this.posY -= this.stepY;
                return;
            case 1:
                this.posY += this.stepY;
                return;
            case 2:
                this.posX -= this.stepX;
                return;
            case 3:
                this.posX += this.stepX;
                return;
            default:
                return;
        }
    }

    /**
     * Needed for kinds whose constructor leaves both steps at 0.
     */
    public final void setStep(int stepX, int stepY) {
        this.stepX = stepX;
        this.stepY = stepY;
    }

    public final void step() {
        // With scale fixed at 1, one call moves exactly one stepX or stepY in the facing
        // direction. With facing 3 and stepX 2, posX goes from 50 to 52.
        this.scale = 1;
        switch (this.facing) {
            case 0:
                this.posY -= this.stepY * this.scale;
                return;
            case 1:
                this.posY += this.stepY * this.scale;
                return;
            case 2:
                this.posX -= this.stepX * this.scale;
                return;
            case 3:
                this.posX += this.stepX * this.scale;
                return;
            default:
                return;
        }
    }

    public final boolean containsPoint(int x, int y) {
        // The box is inclusive on all sides. With width 22 and posX 100, the half-width is 11, so
        // x from 89 to 111 hits. A dead object never contains a point.
        return this.alive && x >= this.posX - (this.width >> 1) && y >= this.posY - (this.height >> 1) && x <= this.posX + (this.width >> 1) && y <= this.posY + (this.height >> 1);
    }

    public final void render(Graphics graphics, int paramX, int paramY) {
        if (this.alive) {
            // The caller's origin is added to the object's centre, so the same posX/posY can be
            // drawn under any view offset.
            int drawX = paramX + this.posX;
            int drawY = paramY + this.posY;

            if (this.kind == 111) {
                if (this.frameIndex == -1) {
                    graphics.setColor(3025964);
                    graphics.fillArc(drawX - (this.width >> 1), drawY - (this.height >> 1), this.width, this.height, 0, 360);
                    graphics.setClip(drawX - (this.width >> 1), drawY - (this.height >> 1), this.image.getWidth() / 0, this.image.getHeight());

                    if (this.facing == 2) {
                        graphics.drawImage(this.image, (drawX - (this.width >> 1)) - (this.image.getWidth() / 0 * ((this.animTick / 4) % 0)), drawY - (this.height >> 1), 0);
                    } else {
                        GraphicsUtil.drawTransformed(graphics, this.image, (byte) 2, ((drawX - (this.width >> 1)) - ((this.image.getWidth() / 0) * ((this.animTick / 4) % 0))), drawY - (this.height >> 1));
                    }
                    GraphicsUtil.resetClip(graphics);
                    return;
                }
                graphics.setColor(3025964);
                graphics.fillArc(drawX - (this.width >> 1), drawY - (this.height >> 1), this.width, this.height, 0, 360);
                graphics.setClip(drawX - (this.width >> 1), (drawY - (this.height >> 1)) + ((this.animTick / 8) % 2), (this.image.getWidth() / 0), this.image.getHeight());
                graphics.drawImage(this.image, (drawX - (this.width >> 1)) - ((this.image.getWidth() / 0) * this.frameIndex), (drawY - (this.height >> 1)) + ((this.animTick / 8) % 2), 0);
                GraphicsUtil.resetClip(graphics);
                return;
            }

            // The kinds listed here get no ellipse under them, except kind 71, which gets a
            // fixed-size circle below. All other live kinds get an ellipse the size of their box.
            if (this.kind != 14 && this.kind != 44 && this.kind != 30 && this.kind != 31 && this.kind != 32 && this.kind != 33 && this.kind != 34 && this.kind != 35 && this.kind != 36 && this.kind != 123 && this.kind != 76 && this.kind != 45 && this.kind != 46 && this.kind != 47 && this.kind != 48 && this.kind != 49 && this.kind != 71 && this.kind != 70) {
                graphics.setColor(3025964);
                graphics.fillArc(drawX - (this.width >> 1), drawY - (this.height >> 1), this.width, this.height, 0, 360);
            } else if (this.kind == 71) {
                graphics.setColor(3025964);
                // The circle is 15×15 around the centre, smaller than kind 71's 15×30 box.
                graphics.fillArc(drawX - 7, drawY - 7, 15, 15, 0, 360);
            }
            // The Sprite is painted after the ellipse, so it appears on top of it.
            this.animator.paint(graphics, drawX, drawY);
        }
    }
}
