package unnamed;

// One of the sixteen players, or the ball (state 5); its behaviour is still to be written.
class Player {
	static short ballDx;
	static short ballDy;
	static byte ballSteps;
	static byte ballTick;
	static int ballDirection;
	static byte ballHeight;
	static byte shotType;
	static byte ballMode;
	static byte ballFrame;
	static short speedY;
	static byte touchCount;
	static byte focusIndex;
	static boolean autoPlay;
	static boolean dribbling;
	static byte actionPhase;
	static byte[] directionTable = {1, 0, 1, -1, 0, -1, -1, -1, -1, 0, -1, 1, 0, 1, 1, 1};

	short X;
	short Y;
	byte id;
	byte direction;
	byte action;
	byte state;
	byte role;
	byte updateMode;
	byte frame;
	byte timer;
	boolean hasBall;
	byte side;
	boolean marked;
	int nameIndex;
	byte skill;
	byte level;
	byte speed;
	byte power;
	byte skinColor;
	byte hairColor;
	boolean flashing;
	byte controlMode;
	byte aiMode;
	byte marker;
	boolean canPassBack;
	short velocityX;
	short velocityY;
	byte kickState;
	byte jumpState;
	byte fallState;
	boolean controlled;
	byte counter;
	byte targetIndex;
	boolean inZone;
	boolean nearest;
	boolean canReach;
	int nearestDistance;
	int ballDistance;
	boolean moved;
	byte trainingAction;
	boolean lineFlag;

	GameCanvas canvas;

	Player(GameCanvas canvas) {
		this.canvas = canvas;
	}

	void update() {
	}
}
