/*
 * Holds tables of attribute ids as int arrays, plus int constants that give the index of one id
 * inside one of those arrays. The two kinds are tied together only by their names. A constant
 * named ATTRS_P_Q_R holds the index at which id R sits in the array ATTRS_P_Q, so
 * ATTRS_P_Q[ATTRS_P_Q_R] equals R, and a one-id array ATTRS_R pairs with ATTRS_R_R, whose value is
 * 0. No method runs: every value is fixed when the class is initialized, and because the class is
 * abstract, new cannot create an instance of it. The index constants come first, and the arrays
 * they point into follow from ATTRS_7F040047_7F040482_OF_29 on.
 */
package app.theme;

/**
 * Styleable attribute sets and the positions of single attributes within them.
 * Each array is named after its first and last attribute id, each position
 * after its array and the attribute id it points at.
 */
public abstract class ResourceIds2 {
	/**
	 * Indices into ATTRS_7F040048_7F0404AC, whose 22 ids take indices 0 to 21 one for one, so
	 * reading index 0 returns 0x7F040048 itself. Each value is a compile-time constant in the Java
	 * sense, so a class that reads it gets the number copied into its own compiled code. A change
	 * here takes effect in those classes only after they are compiled again.
	 */
	public final static int ATTRS_7F040048_7F0404AC_7F040048 = 0;
	public final static int ATTRS_7F040048_7F0404AC_7F040052 = 1;
	public final static int ATTRS_7F040048_7F0404AC_7F040053 = 2;
	public final static int ATTRS_7F040048_7F0404AC_7F040054 = 3;
	public final static int ATTRS_7F040048_7F0404AC_7F040055 = 4;
	public final static int ATTRS_7F040048_7F0404AC_7F040056 = 5;
	/**
	 * Index 6 holds 0x7F040058, not 0x7F040057, because the array has no 0x7F040057. For indices 1
	 * to 5 the id is 0x7F040051 plus the index. From 6 to 14 it is 0x7F040052 plus the index, so
	 * 10 gives 0x7F04005C and 14 gives 0x7F040060.
	 */
	public final static int ATTRS_7F040048_7F0404AC_7F040058 = 6;
	public final static int ATTRS_7F040048_7F0404AC_7F040059 = 7;
	public final static int ATTRS_7F040048_7F0404AC_7F04005A = 8;
	public final static int ATTRS_7F040048_7F0404AC_7F04005B = 9;
	public final static int ATTRS_7F040048_7F0404AC_7F04005C = 10;
	public final static int ATTRS_7F040048_7F0404AC_7F04005D = 11;
	public final static int ATTRS_7F040048_7F0404AC_7F04005E = 12;
	public final static int ATTRS_7F040048_7F0404AC_7F04005F = 13;
	public final static int ATTRS_7F040048_7F0404AC_7F040060 = 14;
	/**
	 * Index 15 is 0x7F04021F, the first id after the run that fills indices 1 to 14. The big step
	 * in id value is still a step of one in index, since an index counts entries and not the
	 * distance between ids.
	 */
	public final static int ATTRS_7F040048_7F0404AC_7F04021F = 15;
	public final static int ATTRS_7F040048_7F0404AC_7F040220 = 16;
	public final static int ATTRS_7F040048_7F0404AC_7F0402F5 = 17;
	public final static int ATTRS_7F040048_7F0404AC_7F04033D = 18;
	public final static int ATTRS_7F040048_7F0404AC_7F04033F = 19;
	/**
	 * The last two entries are 0x7F0404AB at 20 and 0x7F0404AC, the id that ends the array name,
	 * at 21. Index 21 is the highest valid index of the 22-entry array; 22 would throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static int ATTRS_7F040048_7F0404AC_7F0404AB = 20;
	public final static int ATTRS_7F040048_7F0404AC_7F0404AC = 21;
	/**
	 * Indices into the three-entry ATTRS_01010140_7F040242, one for each entry: 0x01010140 at 0,
	 * 0x7F04011F at 1 and 0x7F040242 at 2.
	 */
	public final static int ATTRS_01010140_7F040242_01010140 = 0;
	public final static int ATTRS_01010140_7F040242_7F04011F = 1;
	public final static int ATTRS_01010140_7F040242_7F040242 = 2;
	/**
	 * Indices into the 24-entry ATTRS_0101011F_7F0403B2, in the array's own order. The ids
	 * 0x0101011F, 0x01010120 and 0x01010440 come ahead of every 0x7F04 id because that array is in
	 * ascending numeric order.
	 */
	public final static int ATTRS_0101011F_7F0403B2_0101011F = 0;
	public final static int ATTRS_0101011F_7F0403B2_01010120 = 1;
	public final static int ATTRS_0101011F_7F0403B2_01010440 = 2;
	public final static int ATTRS_0101011F_7F0403B2_7F040050 = 3;
	public final static int ATTRS_0101011F_7F0403B2_7F040067 = 4;
	public final static int ATTRS_0101011F_7F0403B2_7F040068 = 5;
	public final static int ATTRS_0101011F_7F0403B2_7F040069 = 6;
	public final static int ATTRS_0101011F_7F0403B2_7F04006A = 7;
	public final static int ATTRS_0101011F_7F0403B2_7F04006B = 8;
	public final static int ATTRS_0101011F_7F0403B2_7F04006D = 9;
	public final static int ATTRS_0101011F_7F0403B2_7F04006E = 10;
	public final static int ATTRS_0101011F_7F0403B2_7F04006F = 11;
	public final static int ATTRS_0101011F_7F0403B2_7F040070 = 12;
	public final static int ATTRS_0101011F_7F0403B2_7F040208 = 13;
	/**
	 * Indices 14 to 20 of this array hold the same seven ids, in the same order, as
	 * ATTRS_7F0402C2_7F040351, where they sit at 0 to 6. An id's index there is its index here
	 * minus 14, so 0x7F04034B is at 17 here and at 3 there.
	 */
	public final static int ATTRS_0101011F_7F0403B2_7F0402C2 = 14;
	public final static int ATTRS_0101011F_7F0403B2_7F0402C3 = 15;
	public final static int ATTRS_0101011F_7F0403B2_7F0402C4 = 16;
	public final static int ATTRS_0101011F_7F0403B2_7F04034B = 17;
	public final static int ATTRS_0101011F_7F0403B2_7F04034D = 18;
	public final static int ATTRS_0101011F_7F0403B2_7F04034E = 19;
	public final static int ATTRS_0101011F_7F0403B2_7F040351 = 20;
	public final static int ATTRS_0101011F_7F0403B2_7F0403A5 = 21;
	/**
	 * The value jumps from 21 to 23 because index 22 of ATTRS_0101011F_7F0403B2 holds 0x7F0403AD,
	 * between 0x7F0403A5 and 0x7F0403B2, and this block has no constant for it. 23 is the true
	 * index of 0x7F0403B2; lowering it to 22 would make a read return 0x7F0403AD instead.
	 */
	public final static int ATTRS_0101011F_7F0403B2_7F0403B2 = 23;
	/**
	 * Indices into the 42-entry ATTRS_01010034_7F04045A. Two entries have no constant here: index
	 * 2, holding 0x01010098, and index 38, holding 0x7F0403AD. The values below therefore skip 2
	 * and 38, while every other index from 0 to 41 appears once.
	 */
	public final static int ATTRS_01010034_7F04045A_01010034 = 0;
	public final static int ATTRS_01010034_7F04045A_01010095 = 1;
	/**
	 * The value is 3, not 2, because the array puts 0x01010098 at index 2, between 0x01010095 at 1
	 * and 0x010100AB at 3.
	 */
	public final static int ATTRS_01010034_7F04045A_010100AB = 3;
	public final static int ATTRS_01010034_7F04045A_0101011F = 4;
	public final static int ATTRS_01010034_7F04045A_0101014F = 5;
	public final static int ATTRS_01010034_7F04045A_010101E5 = 6;
	public final static int ATTRS_01010034_7F04045A_7F0400A7 = 7;
	public final static int ATTRS_01010034_7F04045A_7F0400A8 = 8;
	public final static int ATTRS_01010034_7F04045A_7F0400AC = 9;
	public final static int ATTRS_01010034_7F04045A_7F0400AD = 10;
	public final static int ATTRS_01010034_7F04045A_7F0400B0 = 11;
	public final static int ATTRS_01010034_7F04045A_7F0400B1 = 12;
	public final static int ATTRS_01010034_7F04045A_7F0400B2 = 13;
	public final static int ATTRS_01010034_7F04045A_7F0400B4 = 14;
	public final static int ATTRS_01010034_7F04045A_7F0400B5 = 15;
	public final static int ATTRS_01010034_7F04045A_7F0400B6 = 16;
	public final static int ATTRS_01010034_7F04045A_7F0400B7 = 17;
	public final static int ATTRS_01010034_7F04045A_7F0400B8 = 18;
	public final static int ATTRS_01010034_7F04045A_7F0400B9 = 19;
	public final static int ATTRS_01010034_7F04045A_7F0400BA = 20;
	public final static int ATTRS_01010034_7F04045A_7F0400BF = 21;
	public final static int ATTRS_01010034_7F04045A_7F0400C0 = 22;
	public final static int ATTRS_01010034_7F04045A_7F0400C1 = 23;
	public final static int ATTRS_01010034_7F04045A_7F0400C3 = 24;
	public final static int ATTRS_01010034_7F04045A_7F0400CD = 25;
	public final static int ATTRS_01010034_7F04045A_7F0400CE = 26;
	public final static int ATTRS_01010034_7F04045A_7F0400CF = 27;
	public final static int ATTRS_01010034_7F04045A_7F0400D0 = 28;
	public final static int ATTRS_01010034_7F04045A_7F0400D1 = 29;
	public final static int ATTRS_01010034_7F04045A_7F0400D2 = 30;
	public final static int ATTRS_01010034_7F04045A_7F0400D3 = 31;
	/**
	 * 0x7F0401A2 is at 32 here but at 5 in ATTRS_0101000E_7F0404A6. An index constant holds only
	 * for the array named at the start of its own name.
	 */
	public final static int ATTRS_01010034_7F04045A_7F0401A2 = 32;
	public final static int ATTRS_01010034_7F04045A_7F040215 = 33;
	public final static int ATTRS_01010034_7F04045A_7F040223 = 34;
	public final static int ATTRS_01010034_7F04045A_7F040228 = 35;
	public final static int ATTRS_01010034_7F04045A_7F04038F = 36;
	public final static int ATTRS_01010034_7F04045A_7F0403A5 = 37;
	/**
	 * The value is 39 after 37 because index 38 of the array holds 0x7F0403AD, between 0x7F0403A5
	 * at 37 and 0x7F0403B7 at 39.
	 */
	public final static int ATTRS_01010034_7F04045A_7F0403B7 = 39;
	public final static int ATTRS_01010034_7F04045A_7F040450 = 40;
	public final static int ATTRS_01010034_7F04045A_7F04045A = 41;
	/**
	 * A two-entry array has only indices 0 and 1, for the first and last id that its name already
	 * spells out. Here 0x7F0400C9 is at 0 and 0x7F0400CC is at 1.
	 */
	public final static int ATTRS_7F0400C9_7F0400CC_7F0400C9 = 0;
	public final static int ATTRS_7F0400C9_7F0400CC_7F0400CC = 1;
	/**
	 * With three entries, the middle id 0x7F0402E1 is the only one whose place the array name does
	 * not show; it sits at index 1.
	 */
	public final static int ATTRS_7F0400CA_7F0403A4_7F0400CA = 0;
	public final static int ATTRS_7F0400CA_7F0403A4_7F0402E1 = 1;
	public final static int ATTRS_7F0400CA_7F0403A4_7F0403A4 = 2;
	/**
	 * ATTRS_7F040065_7F040066_7F040065 and ATTRS_7F040065_7F040065 are both 0 but point into
	 * different arrays, since ATTRS_7F040065_7F040066 and ATTRS_7F040065 both begin with
	 * 0x7F040065. Equal values do not make such constants interchangeable.
	 */
	public final static int ATTRS_7F040065_7F040066_7F040065 = 0;
	public final static int ATTRS_7F040065_7F040066_7F040066 = 1;
	/**
	 * Index into the one-id array ATTRS_7F040065. A one-id array carries its id once in its name,
	 * so its index constant repeats that id, and 0 is the only valid value.
	 */
	public final static int ATTRS_7F040065_7F040065 = 0;
	/**
	 * ATTRS_01010109_7F040204 holds 0x01010109 at 0, 0x01010200 at 1 and 0x7F040204 at 2, and each
	 * of the three has a constant here.
	 */
	public final static int ATTRS_01010109_7F040204_01010109 = 0;
	public final static int ATTRS_01010109_7F040204_01010200 = 1;
	public final static int ATTRS_01010109_7F040204_7F040204 = 2;
	/**
	 * Indices 0 to 5 into the six-entry ATTRS_01010220_7F0403C2, one for each entry. 0x0101048C at
	 * 1 comes ahead of every 0x7F04 id because of the ascending order.
	 */
	public final static int ATTRS_01010220_7F0403C2_01010220 = 0;
	public final static int ATTRS_01010220_7F0403C2_0101048C = 1;
	public final static int ATTRS_01010220_7F0403C2_7F0403BF = 2;
	public final static int ATTRS_01010220_7F0403C2_7F0403C0 = 3;
	public final static int ATTRS_01010220_7F0403C2_7F0403C1 = 4;
	public final static int ATTRS_01010220_7F0403C2_7F0403C2 = 5;
	/**
	 * Indices into the 22-entry ATTRS_010100D4_7F040483. 0x010101E5 at 5 is the last id below
	 * 0x7F040050, and 0x7F040050 starts the 0x7F04 ids at index 6.
	 */
	public final static int ATTRS_010100D4_7F040483_010100D4 = 0;
	public final static int ATTRS_010100D4_7F040483_010101B7 = 1;
	public final static int ATTRS_010100D4_7F040483_010101B8 = 2;
	public final static int ATTRS_010100D4_7F040483_010101B9 = 3;
	public final static int ATTRS_010100D4_7F040483_010101BA = 4;
	public final static int ATTRS_010100D4_7F040483_010101E5 = 5;
	public final static int ATTRS_010100D4_7F040483_7F040050 = 6;
	public final static int ATTRS_010100D4_7F040483_7F040051 = 7;
	public final static int ATTRS_010100D4_7F040483_7F04013E = 8;
	public final static int ATTRS_010100D4_7F040483_7F040190 = 9;
	public final static int ATTRS_010100D4_7F040483_7F040222 = 10;
	public final static int ATTRS_010100D4_7F040483_7F040224 = 11;
	public final static int ATTRS_010100D4_7F040483_7F040225 = 12;
	public final static int ATTRS_010100D4_7F040483_7F040226 = 13;
	public final static int ATTRS_010100D4_7F040483_7F040229 = 14;
	public final static int ATTRS_010100D4_7F040483_7F04022A = 15;
	public final static int ATTRS_010100D4_7F040483_7F04038F = 16;
	/**
	 * The value jumps from 16 to 19 because indices 17 and 18 of the array hold 0x7F0403A5 and
	 * 0x7F0403AD. Those two fall after 0x7F04038F and before 0x7F0403EB, and this block has no
	 * constant for them.
	 */
	public final static int ATTRS_010100D4_7F040483_7F0403EB = 19;
	public final static int ATTRS_010100D4_7F040483_7F0403EC = 20;
	public final static int ATTRS_010100D4_7F040483_7F040483 = 21;
	/**
	 * Four entries and four constants, from 0x0101000E at 0 to 0x7F0403C6 at 3 in
	 * ATTRS_0101000E_7F0403C6.
	 */
	public final static int ATTRS_0101000E_7F0403C6_0101000E = 0;
	public final static int ATTRS_0101000E_7F0403C6_7F0400A5 = 1;
	public final static int ATTRS_0101000E_7F0403C6_7F0403A3 = 2;
	public final static int ATTRS_0101000E_7F0403C6_7F0403C6 = 3;
	/**
	 * This block starts at 1, not 0. Index 0 of ATTRS_0101020D_7F0404C3 holds 0x0101020D, the id
	 * its name begins with, and no constant here names it. 0x7F040156 to 0x7F040159 then fill
	 * indices 1 to 4.
	 */
	public final static int ATTRS_0101020D_7F0404C3_7F040156 = 1;
	public final static int ATTRS_0101020D_7F0404C3_7F040157 = 2;
	public final static int ATTRS_0101020D_7F0404C3_7F040158 = 3;
	public final static int ATTRS_0101020D_7F0404C3_7F040159 = 4;
	/**
	 * The value is 6 after 4 because index 5 holds 0x7F04033B, between 0x7F040159 and 0x7F040383.
	 */
	public final static int ATTRS_0101020D_7F0404C3_7F040383 = 6;
	public final static int ATTRS_0101020D_7F0404C3_7F0404C1 = 7;
	public final static int ATTRS_0101020D_7F0404C3_7F0404C2 = 8;
	public final static int ATTRS_0101020D_7F0404C3_7F0404C3 = 9;
	/**
	 * Indices 0 to 9 into the ten-entry ATTRS_010101B7_7F040259, covering every entry. The four
	 * ids 0x010101B7 to 0x010101BA fill 0 to 3, so the first 0x7F04 id, 0x7F040240, is at 4.
	 */
	public final static int ATTRS_010101B7_7F040259_010101B7 = 0;
	public final static int ATTRS_010101B7_7F040259_010101B8 = 1;
	public final static int ATTRS_010101B7_7F040259_010101B9 = 2;
	public final static int ATTRS_010101B7_7F040259_010101BA = 3;
	public final static int ATTRS_010101B7_7F040259_7F040240 = 4;
	public final static int ATTRS_010101B7_7F040259_7F04024C = 5;
	public final static int ATTRS_010101B7_7F040259_7F04024D = 6;
	public final static int ATTRS_010101B7_7F040259_7F040254 = 7;
	public final static int ATTRS_010101B7_7F040259_7F040255 = 8;
	public final static int ATTRS_010101B7_7F040259_7F040259 = 9;
	/**
	 * Indices into the eleven-entry ATTRS_01010107_7F0404A8, running from 0 to 10 except for 5.
	 */
	public final static int ATTRS_01010107_7F0404A8_01010107 = 0;
	public final static int ATTRS_01010107_7F0404A8_7F04008A = 1;
	public final static int ATTRS_01010107_7F0404A8_7F04008C = 2;
	public final static int ATTRS_01010107_7F0404A8_7F04008E = 3;
	public final static int ATTRS_01010107_7F0404A8_7F04008F = 4;
	/**
	 * The value is 6 after 4 because index 5 holds 0x7F040094, between 0x7F04008F and 0x7F04009E.
	 */
	public final static int ATTRS_01010107_7F0404A8_7F04009E = 6;
	public final static int ATTRS_01010107_7F0404A8_7F0400AE = 7;
	public final static int ATTRS_01010107_7F0404A8_7F0401A5 = 8;
	public final static int ATTRS_01010107_7F0404A8_7F0401AC = 9;
	public final static int ATTRS_01010107_7F0404A8_7F0404A8 = 10;
	/**
	 * 0x7F040094 is at 0 in ATTRS_7F040094_7F0404A8 but at 5 in ATTRS_01010107_7F0404A8. Likewise
	 * 0x7F0404A8 is at 1 here and at 10 there, so a constant from one block cannot stand in for
	 * the other.
	 */
	public final static int ATTRS_7F040094_7F0404A8_7F040094 = 0;
	public final static int ATTRS_7F040094_7F0404A8_7F0404A8 = 1;
	/**
	 * Both entries of ATTRS_7F0403A5_7F0403AD are named here. Of the larger indexed arrays that
	 * hold this pair, only ATTRS_010100D4_7F040483 and ATTRS_0101000E_7F0403FA leave both ids
	 * without a constant.
	 */
	public final static int ATTRS_7F0403A5_7F0403AD_7F0403A5 = 0;
	public final static int ATTRS_7F0403A5_7F0403AD_7F0403AD = 1;
	/**
	 * ATTRS_010104B6_7F0402AB and ATTRS_01010034_7F0402AB differ only in their first id. Their
	 * later ids therefore share indices: 0x0101057F is 1 and 0x7F0402AB is 2 in both, as this
	 * block and the next show.
	 */
	public final static int ATTRS_010104B6_7F0402AB_010104B6 = 0;
	public final static int ATTRS_010104B6_7F0402AB_0101057F = 1;
	public final static int ATTRS_010104B6_7F0402AB_7F0402AB = 2;
	public final static int ATTRS_01010034_7F0402AB_01010034 = 0;
	public final static int ATTRS_01010034_7F0402AB_0101057F = 1;
	public final static int ATTRS_01010034_7F0402AB_7F0402AB = 2;
	/**
	 * Indices 0 to 4 into ATTRS_7F0402BE_7F040475, one for each of its five entries.
	 */
	public final static int ATTRS_7F0402BE_7F040475_7F0402BE = 0;
	public final static int ATTRS_7F0402BE_7F040475_7F0402C0 = 1;
	public final static int ATTRS_7F0402BE_7F040475_7F040334 = 2;
	public final static int ATTRS_7F0402BE_7F040475_7F0403F4 = 3;
	public final static int ATTRS_7F0402BE_7F040475_7F040475 = 4;
	/**
	 * Indices 0 to 4 into ATTRS_01010155_7F0403A5. The three 0x0101 ids take 0 to 2, ahead of
	 * 0x7F0402C1 at 3 and 0x7F0403A5 at 4.
	 */
	public final static int ATTRS_01010155_7F0403A5_01010155 = 0;
	public final static int ATTRS_01010155_7F0403A5_01010159 = 1;
	public final static int ATTRS_01010155_7F0403A5_010101A5 = 2;
	public final static int ATTRS_01010155_7F0403A5_7F0402C1 = 3;
	public final static int ATTRS_01010155_7F0403A5_7F0403A5 = 4;
	/**
	 * Indices 0 to 13 into the fourteen-entry ATTRS_7F040050_7F0402FC, covering every entry.
	 * 0x7F040190 is at 1, right after 0x7F040050, because the array holds nothing between those
	 * two values.
	 */
	public final static int ATTRS_7F040050_7F0402FC_7F040050 = 0;
	public final static int ATTRS_7F040050_7F0402FC_7F040190 = 1;
	public final static int ATTRS_7F040050_7F0402FC_7F04023E = 2;
	public final static int ATTRS_7F040050_7F0402FC_7F04023F = 3;
	public final static int ATTRS_7F040050_7F0402FC_7F040244 = 4;
	public final static int ATTRS_7F040050_7F0402FC_7F040245 = 5;
	public final static int ATTRS_7F040050_7F0402FC_7F040249 = 6;
	public final static int ATTRS_7F040050_7F0402FC_7F04024A = 7;
	public final static int ATTRS_7F040050_7F0402FC_7F04024B = 8;
	public final static int ATTRS_7F040050_7F0402FC_7F040257 = 9;
	public final static int ATTRS_7F040050_7F0402FC_7F040258 = 10;
	public final static int ATTRS_7F040050_7F0402FC_7F040259 = 11;
	public final static int ATTRS_7F040050_7F0402FC_7F040262 = 12;
	public final static int ATTRS_7F040050_7F0402FC_7F0402FC = 13;
	/**
	 * 0 is the only valid index of the one-id array ATTRS_7F0402E1, and the same holds for
	 * ATTRS_7F04006C on the next line.
	 */
	public final static int ATTRS_7F0402E1_7F0402E1 = 0;
	public final static int ATTRS_7F04006C_7F04006C = 0;
	/**
	 * Indices 0 to 9 into ATTRS_7F040139_7F040143, which has no 0x7F04013E. Up to index 4 the id
	 * is 0x7F040139 plus the index. From index 5 it is 0x7F04013A plus the index, so 5 gives
	 * 0x7F04013F and 9 gives 0x7F040143.
	 */
	public final static int ATTRS_7F040139_7F040143_7F040139 = 0;
	public final static int ATTRS_7F040139_7F040143_7F04013A = 1;
	public final static int ATTRS_7F040139_7F040143_7F04013B = 2;
	public final static int ATTRS_7F040139_7F040143_7F04013C = 3;
	public final static int ATTRS_7F040139_7F040143_7F04013D = 4;
	public final static int ATTRS_7F040139_7F040143_7F04013F = 5;
	public final static int ATTRS_7F040139_7F040143_7F040140 = 6;
	public final static int ATTRS_7F040139_7F040143_7F040141 = 7;
	public final static int ATTRS_7F040139_7F040143_7F040142 = 8;
	public final static int ATTRS_7F040139_7F040143_7F040143 = 9;
	/**
	 * Two arrays start with 0x0101011F and end with 0x7F0403AD, so their names add _OF_ and the
	 * length: _OF_8 has 8 entries and _OF_10 has 10. This block indexes the 8-entry array and
	 * covers only indices 2 to 6. 0x0101011F, 0x01010120 and 0x7F0403AD, at 0, 1 and 7, have no
	 * constant here.
	 */
	public final static int ATTRS_0101011F_7F0403AD_OF_8_01010440 = 2;
	/**
	 * 0x7F040050 is at 3 in the 8-entry array but at 4 in the 10-entry one, as the _OF_10 block
	 * below shows. The _OF_8 and _OF_10 constants must not be swapped even where they name the
	 * same id.
	 */
	public final static int ATTRS_0101011F_7F0403AD_OF_8_7F040050 = 3;
	public final static int ATTRS_0101011F_7F0403AD_OF_8_7F040067 = 4;
	public final static int ATTRS_0101011F_7F0403AD_OF_8_7F040138 = 5;
	public final static int ATTRS_0101011F_7F0403AD_OF_8_7F0403A5 = 6;
	/**
	 * Indices 0 to 9 into the 10-entry ATTRS_0101011F_7F0403AD_OF_10, one for each entry. It
	 * shares only 0x0101011F, 0x7F040050, 0x7F0403A5 and 0x7F0403AD with the 8-entry array, and
	 * the ids around them differ. So 0x7F0403A5 is at 8 here against 6 there.
	 */
	public final static int ATTRS_0101011F_7F0403AD_OF_10_0101011F = 0;
	public final static int ATTRS_0101011F_7F0403AD_OF_10_7F040022 = 1;
	public final static int ATTRS_0101011F_7F0403AD_OF_10_7F040038 = 2;
	public final static int ATTRS_0101011F_7F0403AD_OF_10_7F04004D = 3;
	public final static int ATTRS_0101011F_7F0403AD_OF_10_7F040050 = 4;
	public final static int ATTRS_0101011F_7F0403AD_OF_10_7F040051 = 5;
	public final static int ATTRS_0101011F_7F0403AD_OF_10_7F040190 = 6;
	public final static int ATTRS_0101011F_7F0403AD_OF_10_7F0402F3 = 7;
	public final static int ATTRS_0101011F_7F0403AD_OF_10_7F0403A5 = 8;
	public final static int ATTRS_0101011F_7F0403AD_OF_10_7F0403AD = 9;
	/**
	 * All three entries of ATTRS_01010002_0101014F are named. The middle one, 0x010100F2, at 1, is
	 * also the second entry of ATTRS_01010002_0101014F's neighbour ATTRS_010100D0_010100F3.
	 */
	public final static int ATTRS_01010002_0101014F_01010002 = 0;
	public final static int ATTRS_01010002_0101014F_010100F2 = 1;
	public final static int ATTRS_01010002_0101014F_0101014F = 2;
	/**
	 * Indices 0 to 26 into the 27-entry ATTRS_7F040407_7F040423, covering every entry. Up to index
	 * 21 the id is 0x7F040407 plus the index, so 21 holds 0x7F04041C.
	 */
	public final static int ATTRS_7F040407_7F040423_7F040407 = 0;
	public final static int ATTRS_7F040407_7F040423_7F040408 = 1;
	public final static int ATTRS_7F040407_7F040423_7F040409 = 2;
	public final static int ATTRS_7F040407_7F040423_7F04040A = 3;
	public final static int ATTRS_7F040407_7F040423_7F04040B = 4;
	public final static int ATTRS_7F040407_7F040423_7F04040C = 5;
	public final static int ATTRS_7F040407_7F040423_7F04040D = 6;
	public final static int ATTRS_7F040407_7F040423_7F04040E = 7;
	public final static int ATTRS_7F040407_7F040423_7F04040F = 8;
	public final static int ATTRS_7F040407_7F040423_7F040410 = 9;
	public final static int ATTRS_7F040407_7F040423_7F040411 = 10;
	public final static int ATTRS_7F040407_7F040423_7F040412 = 11;
	public final static int ATTRS_7F040407_7F040423_7F040413 = 12;
	public final static int ATTRS_7F040407_7F040423_7F040414 = 13;
	public final static int ATTRS_7F040407_7F040423_7F040415 = 14;
	public final static int ATTRS_7F040407_7F040423_7F040416 = 15;
	public final static int ATTRS_7F040407_7F040423_7F040417 = 16;
	public final static int ATTRS_7F040407_7F040423_7F040418 = 17;
	public final static int ATTRS_7F040407_7F040423_7F040419 = 18;
	public final static int ATTRS_7F040407_7F040423_7F04041A = 19;
	public final static int ATTRS_7F040407_7F040423_7F04041B = 20;
	public final static int ATTRS_7F040407_7F040423_7F04041C = 21;
	/**
	 * Index 22 holds 0x7F04041E because the array has no 0x7F04041D, so from here the id runs one
	 * ahead of 0x7F040407 plus the index. At index 24 the array also passes over 0x7F040420 and
	 * holds 0x7F040421, and the lead grows to two, so 26 gives 0x7F040423.
	 */
	public final static int ATTRS_7F040407_7F040423_7F04041E = 22;
	public final static int ATTRS_7F040407_7F040423_7F04041F = 23;
	public final static int ATTRS_7F040407_7F040423_7F040421 = 24;
	public final static int ATTRS_7F040407_7F040423_7F040422 = 25;
	public final static int ATTRS_7F040407_7F040423_7F040423 = 26;
	/**
	 * Indices into the 16-entry ATTRS_01010095_7F040459; the values are 0 to 10, 12 and 14.
	 * Indices 11, 13 and 15 hold 0x01010585, 0x7F040200 and 0x7F040459, and this block has no
	 * constant for them. That includes 0x7F040459, the id the array name ends with.
	 */
	public final static int ATTRS_01010095_7F040459_01010095 = 0;
	public final static int ATTRS_01010095_7F040459_01010096 = 1;
	public final static int ATTRS_01010095_7F040459_01010097 = 2;
	public final static int ATTRS_01010095_7F040459_01010098 = 3;
	public final static int ATTRS_01010095_7F040459_0101009A = 4;
	public final static int ATTRS_01010095_7F040459_0101009B = 5;
	public final static int ATTRS_01010095_7F040459_01010161 = 6;
	public final static int ATTRS_01010095_7F040459_01010162 = 7;
	public final static int ATTRS_01010095_7F040459_01010163 = 8;
	public final static int ATTRS_01010095_7F040459_01010164 = 9;
	public final static int ATTRS_01010095_7F040459_010103AC = 10;
	/**
	 * The value is 12, not 11, because index 11 holds 0x01010585, the last id below 0x7F0401F7.
	 */
	public final static int ATTRS_01010095_7F040459_7F0401F7 = 12;
	/**
	 * The value is 14 because index 13 holds 0x7F040200, between 0x7F0401F7 and 0x7F040428.
	 */
	public final static int ATTRS_01010095_7F040459_7F040428 = 14;
	/**
	 * 0 is the only valid index of the one-id array ATTRS_7F040454.
	 */
	public final static int ATTRS_7F040454_7F040454 = 0;
	/**
	 * Indices into the 72-entry ATTRS_0101000E_7F0403FA, the longest array that has index
	 * constants. The values run 0 to 59 and then 62 to 71. Indices 0 to 6 hold the 0x0101 ids, and
	 * the 0x7F04 ids come in runs. In the run 0x7F040079 to 0x7F040083, at 7 to 17, the id is
	 * 0x7F040072 plus the index.
	 */
	public final static int ATTRS_0101000E_7F0403FA_0101000E = 0;
	public final static int ATTRS_0101000E_7F0403FA_0101009A = 1;
	public final static int ATTRS_0101000E_7F0403FA_0101011F = 2;
	public final static int ATTRS_0101000E_7F0403FA_0101013F = 3;
	public final static int ATTRS_0101000E_7F0403FA_01010150 = 4;
	public final static int ATTRS_0101000E_7F0403FA_01010157 = 5;
	public final static int ATTRS_0101000E_7F0403FA_0101015A = 6;
	public final static int ATTRS_0101000E_7F0403FA_7F040079 = 7;
	public final static int ATTRS_0101000E_7F0403FA_7F04007A = 8;
	public final static int ATTRS_0101000E_7F0403FA_7F04007B = 9;
	public final static int ATTRS_0101000E_7F0403FA_7F04007C = 10;
	public final static int ATTRS_0101000E_7F0403FA_7F04007D = 11;
	public final static int ATTRS_0101000E_7F0403FA_7F04007E = 12;
	public final static int ATTRS_0101000E_7F0403FA_7F04007F = 13;
	public final static int ATTRS_0101000E_7F0403FA_7F040080 = 14;
	public final static int ATTRS_0101000E_7F0403FA_7F040081 = 15;
	public final static int ATTRS_0101000E_7F0403FA_7F040082 = 16;
	public final static int ATTRS_0101000E_7F0403FA_7F040083 = 17;
	/**
	 * 0x7F040144 to 0x7F040149 take 18 to 23. The id jumps after the eleven-id run that ends at
	 * 17, but the index still rises by one.
	 */
	public final static int ATTRS_0101000E_7F0403FA_7F040144 = 18;
	public final static int ATTRS_0101000E_7F0403FA_7F040145 = 19;
	public final static int ATTRS_0101000E_7F0403FA_7F040146 = 20;
	public final static int ATTRS_0101000E_7F0403FA_7F040147 = 21;
	public final static int ATTRS_0101000E_7F0403FA_7F040148 = 22;
	public final static int ATTRS_0101000E_7F0403FA_7F040149 = 23;
	public final static int ATTRS_0101000E_7F0403FA_7F040198 = 24;
	public final static int ATTRS_0101000E_7F0403FA_7F040199 = 25;
	public final static int ATTRS_0101000E_7F0403FA_7F04019A = 26;
	public final static int ATTRS_0101000E_7F0403FA_7F04019B = 27;
	public final static int ATTRS_0101000E_7F0403FA_7F04019C = 28;
	public final static int ATTRS_0101000E_7F0403FA_7F04019D = 29;
	public final static int ATTRS_0101000E_7F0403FA_7F04019E = 30;
	public final static int ATTRS_0101000E_7F0403FA_7F04019F = 31;
	public final static int ATTRS_0101000E_7F0403FA_7F0401A6 = 32;
	public final static int ATTRS_0101000E_7F0403FA_7F0401A7 = 33;
	public final static int ATTRS_0101000E_7F0403FA_7F0401A8 = 34;
	public final static int ATTRS_0101000E_7F0403FA_7F0401A9 = 35;
	public final static int ATTRS_0101000E_7F0403FA_7F0401AA = 36;
	public final static int ATTRS_0101000E_7F0403FA_7F0401AB = 37;
	public final static int ATTRS_0101000E_7F0403FA_7F0401AD = 38;
	public final static int ATTRS_0101000E_7F0403FA_7F0401AE = 39;
	public final static int ATTRS_0101000E_7F0403FA_7F0401B1 = 40;
	public final static int ATTRS_0101000E_7F0403FA_7F040210 = 41;
	public final static int ATTRS_0101000E_7F0403FA_7F040211 = 42;
	public final static int ATTRS_0101000E_7F0403FA_7F040212 = 43;
	public final static int ATTRS_0101000E_7F0403FA_7F040213 = 44;
	public final static int ATTRS_0101000E_7F0403FA_7F040219 = 45;
	public final static int ATTRS_0101000E_7F0403FA_7F04021A = 46;
	public final static int ATTRS_0101000E_7F0403FA_7F04021B = 47;
	public final static int ATTRS_0101000E_7F0403FA_7F04021C = 48;
	public final static int ATTRS_0101000E_7F0403FA_7F040355 = 49;
	public final static int ATTRS_0101000E_7F0403FA_7F040356 = 50;
	public final static int ATTRS_0101000E_7F0403FA_7F040357 = 51;
	public final static int ATTRS_0101000E_7F0403FA_7F040358 = 52;
	public final static int ATTRS_0101000E_7F0403FA_7F040359 = 53;
	public final static int ATTRS_0101000E_7F0403FA_7F040364 = 54;
	public final static int ATTRS_0101000E_7F0403FA_7F040365 = 55;
	public final static int ATTRS_0101000E_7F0403FA_7F040366 = 56;
	public final static int ATTRS_0101000E_7F0403FA_7F040377 = 57;
	public final static int ATTRS_0101000E_7F0403FA_7F040378 = 58;
	public final static int ATTRS_0101000E_7F0403FA_7F040379 = 59;
	/**
	 * The value is 62 after 59 because indices 60 and 61 hold 0x7F0403A5 and 0x7F0403AD, between
	 * 0x7F040379 and 0x7F0403D8. 0x7F0403D8 to 0x7F0403DE then fill 62 to 68.
	 */
	public final static int ATTRS_0101000E_7F0403FA_7F0403D8 = 62;
	public final static int ATTRS_0101000E_7F0403FA_7F0403D9 = 63;
	public final static int ATTRS_0101000E_7F0403FA_7F0403DA = 64;
	public final static int ATTRS_0101000E_7F0403FA_7F0403DB = 65;
	public final static int ATTRS_0101000E_7F0403FA_7F0403DC = 66;
	public final static int ATTRS_0101000E_7F0403FA_7F0403DD = 67;
	public final static int ATTRS_0101000E_7F0403FA_7F0403DE = 68;
	public final static int ATTRS_0101000E_7F0403FA_7F0403F8 = 69;
	public final static int ATTRS_0101000E_7F0403FA_7F0403F9 = 70;
	public final static int ATTRS_0101000E_7F0403FA_7F0403FA = 71;
	/**
	 * Three entries: 0x01010034 at 0, 0x7F0401A0 at 1 and 0x7F0401A1 at 2.
	 */
	public final static int ATTRS_01010034_7F0401A1_01010034 = 0;
	public final static int ATTRS_01010034_7F0401A1_7F0401A0 = 1;
	public final static int ATTRS_01010034_7F0401A1_7F0401A1 = 2;
	/**
	 * The arrays begin here. Each name gives the first and last id. Where two arrays share both,
	 * the suffix _OF_ plus the length tells them apart: this one has 29 entries and
	 * ATTRS_7F040047_7F040482_OF_6 has 6. This array is in ascending numeric order, so
	 * java.util.Arrays.binarySearch can find an id's index without a linear scan.
	 */
	public final static int[] ATTRS_7F040047_7F040482_OF_29 = { 0x7F040047, 0x7F04004E, 0x7F04004F, 0x7F040127, 0x7F040128, 0x7F040129, 0x7F04012A, 0x7F04012B, 0x7F04012C, 0x7F040153, 0x7F04016D, 0x7F04016E, 0x7F040190, 0x7F04020F, 0x7F040217, 0x7F04021D, 0x7F04021E, 0x7F040222, 0x7F040230, 0x7F040248, 0x7F0402BD, 0x7F040335, 0x7F04036A, 0x7F04037D, 0x7F04037E, 0x7F0403F3, 0x7F0403F7, 0x7F040474, 0x7F040482 };
	/**
	 * A one-id array is named by its single id. This one and ATTRS_0101013F on the next line each
	 * hold one element, at index 0.
	 */
	public final static int[] ATTRS_010100B3 = { 0x010100B3 };
	public final static int[] ATTRS_0101013F = { 0x0101013F };
	/**
	 * Zero-length array: a loop over it does nothing, and reading any index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public final static int[] EMPTY_ATTRS = {};
	/**
	 * final fixes only which array the field refers to, not what the array holds. An assignment
	 * such as ATTRS_7F040047_7F040482_OF_6[0] = 1 compiles and changes the array for every class
	 * that reads the field. The index constants would then no longer lead to the ids they name.
	 */
	public final static int[] ATTRS_7F040047_7F040482_OF_6 = { 0x7F040047, 0x7F04004E, 0x7F0400D4, 0x7F04020F, 0x7F0403F7, 0x7F040482 };
	public final static int[] ATTRS_7F0401AF_7F040236 = { 0x7F0401AF, 0x7F040236 };
	public final static int[] ATTRS_010100F2_7F0403C3 = { 0x010100F2, 0x7F04008D, 0x7F040090, 0x7F0402B2, 0x7F0402B3, 0x7F040331, 0x7F0403BB, 0x7F0403C3 };
	/**
	 * Six ids, ascending from 0x0101011C to 0x0101030D. ATTRS_0101011C_0101030D_COPY further down
	 * holds the same six in the same order.
	 */
	public final static int[] ATTRS_0101011C_0101030D = { 0x0101011C, 0x01010194, 0x01010195, 0x01010196, 0x0101030C, 0x0101030D };
	public final static int[] ATTRS_010100D0_01010199 = { 0x010100D0, 0x01010199 };
	public final static int[] ATTRS_01010199_0101044B = { 0x01010199, 0x01010449, 0x0101044A, 0x0101044B };
	public final static int[] ATTRS_010100D4_7F0403E9 = { 0x010100D4, 0x0101048F, 0x01010540, 0x7F040190, 0x7F0401B0, 0x7F0402A7, 0x7F0402A8, 0x7F0402A9, 0x7F0403E9 };
	public final static int[] ATTRS_7F0403E0_7F0403E6 = { 0x7F0403E0, 0x7F0403E1, 0x7F0403E5, 0x7F0403E6 };
	public final static int[] ATTRS_7F0402A4_7F0402A6 = { 0x7F0402A4, 0x7F0402A5, 0x7F0402A6 };
	/**
	 * Holds the same empty contents as EMPTY_ATTRS but is a second array object, so EMPTY_ATTRS ==
	 * EMPTY_ATTRS_COPY is false.
	 */
	public final static int[] EMPTY_ATTRS_COPY = {};
	public final static int[] ATTRS_01010119_7F040472 = { 0x01010119, 0x7F0403D5, 0x7F040471, 0x7F040472 };
	public final static int[] ATTRS_01010142_7F04046D = { 0x01010142, 0x7F04046B, 0x7F04046C, 0x7F04046D };
	public final static int[] ATTRS_01010034_01010393 = { 0x01010034, 0x0101016D, 0x0101016E, 0x0101016F, 0x01010170, 0x01010392, 0x01010393 };
	public final static int[] ATTRS_01010034_7F040459 = { 0x01010034, 0x7F040041, 0x7F040042, 0x7F040043, 0x7F040044, 0x7F040045, 0x7F04017B, 0x7F04017C, 0x7F04017D, 0x7F04017E, 0x7F040180, 0x7F040181, 0x7F040182, 0x7F040183, 0x7F040194, 0x7F0401D3, 0x7F0401F7, 0x7F040200, 0x7F040263, 0x7F0402AB, 0x7F040428, 0x7F040459 };
	/**
	 * Two ids below 0x7F000000, 0x01010057 and 0x010100AE, are followed by a long ascending run of
	 * 0x7F04 ids that ends at 0x7F0404C0. Since the whole array ascends, an id's index can be
	 * found by binary search rather than by counting entries.
	 */
	public final static int[] ATTRS_01010057_7F0404C0 = { 0x01010057, 0x010100AE, 0x7F040000, 0x7F040001, 0x7F040002, 0x7F040003, 0x7F040004, 0x7F040005, 0x7F040006, 0x7F040007, 0x7F040008, 0x7F040009, 0x7F04000A, 0x7F04000B, 0x7F04000C, 0x7F04000E, 0x7F04000F, 0x7F040010, 0x7F040011, 0x7F040012, 0x7F040013, 0x7F040014, 0x7F040015, 0x7F040016, 0x7F040017, 0x7F040018, 0x7F040019, 0x7F04001A, 0x7F04001B, 0x7F04001C, 0x7F04001D, 0x7F04001E, 0x7F04001F, 0x7F040020, 0x7F040025, 0x7F040029, 0x7F04002A, 0x7F04002B, 0x7F04002C, 0x7F04003F, 0x7F040072, 0x7F040085, 0x7F040086, 0x7F040087, 0x7F040088, 0x7F040089, 0x7F040092, 0x7F040093, 0x7F0400A4, 0x7F0400AF, 0x7F0400E1, 0x7F0400E2, 0x7F0400E3, 0x7F0400E5, 0x7F0400E6, 0x7F0400E7, 0x7F0400E8, 0x7F040101, 0x7F040103, 0x7F040119, 0x7F040136, 0x7F040164, 0x7F040169, 0x7F04016A, 0x7F040170, 0x7F040175, 0x7F040187, 0x7F040188, 0x7F04018C, 0x7F04018D, 0x7F04018F, 0x7F04021D, 0x7F04022E, 0x7F0402AE, 0x7F0402AF, 0x7F0402B0, 0x7F0402B1, 0x7F0402B4, 0x7F0402B5, 0x7F0402B6, 0x7F0402B7, 0x7F0402B8, 0x7F0402B9, 0x7F0402BA, 0x7F0402BB, 0x7F0402BC, 0x7F040352, 0x7F040353, 0x7F040354, 0x7F040369, 0x7F04036B, 0x7F040382, 0x7F040384, 0x7F040385, 0x7F040386, 0x7F04039A, 0x7F04039F, 0x7F0403A1, 0x7F0403A2, 0x7F0403CE, 0x7F0403CF, 0x7F040403, 0x7F04043F, 0x7F040441, 0x7F040442, 0x7F040443, 0x7F040445, 0x7F040446, 0x7F040447, 0x7F040448, 0x7F04044E, 0x7F04044F, 0x7F040485, 0x7F040486, 0x7F040488, 0x7F040489, 0x7F0404AD, 0x7F0404B7, 0x7F0404B8, 0x7F0404B9, 0x7F0404BA, 0x7F0404BB, 0x7F0404BC, 0x7F0404BD, 0x7F0404BE, 0x7F0404BF, 0x7F0404C0 };
	/**
	 * The array the first block of index constants points into. Element k is the id at the end of
	 * the constant whose value is k, so [17] is 0x7F0402F5 and [21] is 0x7F0404AC.
	 */
	public final static int[] ATTRS_7F040048_7F0404AC = { 0x7F040048, 0x7F040052, 0x7F040053, 0x7F040054, 0x7F040055, 0x7F040056, 0x7F040058, 0x7F040059, 0x7F04005A, 0x7F04005B, 0x7F04005C, 0x7F04005D, 0x7F04005E, 0x7F04005F, 0x7F040060, 0x7F04021F, 0x7F040220, 0x7F0402F5, 0x7F04033D, 0x7F04033F, 0x7F0404AB, 0x7F0404AC };
	public final static int[] ATTRS_01010139_7F040499 = { 0x01010139, 0x7F040214, 0x7F040231, 0x7F040301, 0x7F0403B3, 0x7F0403B5, 0x7F040491, 0x7F040494, 0x7F040499 };
	public final static int[] ATTRS_7F040027_7F04038C = { 0x7F040027, 0x7F040050, 0x7F040190, 0x7F0401C3, 0x7F0401C4, 0x7F0401C5, 0x7F0401C6, 0x7F0401C7, 0x7F0401C8, 0x7F0401C9, 0x7F040218, 0x7F0402FD, 0x7F040334, 0x7F04034B, 0x7F04034D, 0x7F04034E, 0x7F04038C };
	/**
	 * Indexed by the three ATTRS_01010140_7F040242_ constants, which name each of its entries.
	 */
	public final static int[] ATTRS_01010140_7F040242 = { 0x01010140, 0x7F04011F, 0x7F040242 };
	/**
	 * Indexed by the ATTRS_0101011F_7F0403B2_ constants. Index 22, 0x7F0403AD, is the only one of
	 * its 24 entries that none of them names.
	 */
	public final static int[] ATTRS_0101011F_7F0403B2 = { 0x0101011F, 0x01010120, 0x01010440, 0x7F040050, 0x7F040067, 0x7F040068, 0x7F040069, 0x7F04006A, 0x7F04006B, 0x7F04006D, 0x7F04006E, 0x7F04006F, 0x7F040070, 0x7F040208, 0x7F0402C2, 0x7F0402C3, 0x7F0402C4, 0x7F04034B, 0x7F04034D, 0x7F04034E, 0x7F040351, 0x7F0403A5, 0x7F0403AD, 0x7F0403B2 };
	public final static int[] ATTRS_7F040030 = { 0x7F040030 };
	public final static int[] ATTRS_7F040381_7F0403B0 = { 0x7F040381, 0x7F0403B0 };
	public final static int[] ATTRS_0101013F_7F040133 = { 0x0101013F, 0x01010140, 0x7F040096, 0x7F040097, 0x7F040098, 0x7F04009A, 0x7F04009B, 0x7F04009C, 0x7F04012D, 0x7F04012E, 0x7F040130, 0x7F040131, 0x7F040133 };
	public final static int[] ATTRS_01010108_7F0400A3 = { 0x01010108, 0x7F0400A1, 0x7F0400A2, 0x7F0400A3 };
	/**
	 * Indexed by the ATTRS_01010034_7F04045A_ constants, which name 40 of its 42 entries. The
	 * other two are 0x01010098 at 2 and 0x7F0403AD at 38.
	 */
	public final static int[] ATTRS_01010034_7F04045A = { 0x01010034, 0x01010095, 0x01010098, 0x010100AB, 0x0101011F, 0x0101014F, 0x010101E5, 0x7F0400A7, 0x7F0400A8, 0x7F0400AC, 0x7F0400AD, 0x7F0400B0, 0x7F0400B1, 0x7F0400B2, 0x7F0400B4, 0x7F0400B5, 0x7F0400B6, 0x7F0400B7, 0x7F0400B8, 0x7F0400B9, 0x7F0400BA, 0x7F0400BF, 0x7F0400C0, 0x7F0400C1, 0x7F0400C3, 0x7F0400CD, 0x7F0400CE, 0x7F0400CF, 0x7F0400D0, 0x7F0400D1, 0x7F0400D2, 0x7F0400D3, 0x7F0401A2, 0x7F040215, 0x7F040223, 0x7F040228, 0x7F04038F, 0x7F0403A5, 0x7F0403AD, 0x7F0403B7, 0x7F040450, 0x7F04045A };
	public final static int[] ATTRS_7F0400A6_7F0403C6 = { 0x7F0400A6, 0x7F0400BB, 0x7F0400BC, 0x7F0400BD, 0x7F0403A3, 0x7F0403C4, 0x7F0403C6 };
	public final static int[] ATTRS_7F040232_7F040235 = { 0x7F040232, 0x7F040234, 0x7F040235 };
	public final static int[] ATTRS_7F0400C9_7F0400CC = { 0x7F0400C9, 0x7F0400CC };
	/**
	 * Indexed by the ATTRS_7F0400CA_7F0403A4_ constants. Its middle id, 0x7F0402E1, also forms the
	 * one-id array ATTRS_7F0402E1 further down.
	 */
	public final static int[] ATTRS_7F0400CA_7F0403A4 = { 0x7F0400CA, 0x7F0402E1, 0x7F0403A4 };
	public final static int[] ATTRS_7F0400D8_7F040484 = { 0x7F0400D8, 0x7F0400D9, 0x7F0400DA, 0x7F040134, 0x7F0401B2, 0x7F0401B3, 0x7F0401B4, 0x7F0401B5, 0x7F0401B6, 0x7F0401B7, 0x7F0401B8, 0x7F0401B9, 0x7F0401C2, 0x7F040202, 0x7F0402F8, 0x7F040394, 0x7F040396, 0x7F0403EA, 0x7F040474, 0x7F040476, 0x7F040477, 0x7F04047E, 0x7F040481, 0x7F040484 };
	public final static int[] ATTRS_7F04026C_7F04026D = { 0x7F04026C, 0x7F04026D };
	public final static int[] ATTRS_010101A5_7F04025F = { 0x010101A5, 0x0101031F, 0x01010647, 0x7F040031, 0x7F04025F };
	public final static int[] ATTRS_01010107_7F040095 = { 0x01010107, 0x7F04008A, 0x7F040094, 0x7F040095 };
	/**
	 * Holds the ids of ATTRS_010100C4_7F04049F below, except 0x010101B5, 0x010101B6 and
	 * 0x7F040163, and adds 0x7F0404AE at the end. Because of those three, the same id can sit at
	 * different indices: 0x0101031F is at 13 here and at 15 there.
	 */
	public final static int[] ATTRS_010100C4_7F0404AE = { 0x010100C4, 0x010100D0, 0x010100DC, 0x010100F4, 0x010100F5, 0x010100F7, 0x010100F8, 0x010100F9, 0x010100FA, 0x0101011F, 0x01010120, 0x0101013F, 0x01010140, 0x0101031F, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103B5, 0x010103B6, 0x010103FA, 0x01010440, 0x7F040037, 0x7F040062, 0x7F040063, 0x7F040064, 0x7F04009F, 0x7F040123, 0x7F04017A, 0x7F0401E3, 0x7F0401E4, 0x7F0401E5, 0x7F0401E6, 0x7F0401E7, 0x7F0401E8, 0x7F0401E9, 0x7F0401EA, 0x7F0401EB, 0x7F0401EC, 0x7F0401ED, 0x7F0401EE, 0x7F0401EF, 0x7F0401F1, 0x7F0401F2, 0x7F0401F3, 0x7F0401F4, 0x7F0401F5, 0x7F04026E, 0x7F04026F, 0x7F040270, 0x7F040271, 0x7F040272, 0x7F040273, 0x7F040274, 0x7F040275, 0x7F040276, 0x7F040277, 0x7F040278, 0x7F040279, 0x7F04027A, 0x7F04027B, 0x7F04027C, 0x7F04027D, 0x7F04027E, 0x7F04027F, 0x7F040280, 0x7F040281, 0x7F040282, 0x7F040283, 0x7F040284, 0x7F040285, 0x7F040286, 0x7F040287, 0x7F040288, 0x7F040289, 0x7F04028A, 0x7F04028B, 0x7F04028C, 0x7F04028D, 0x7F04028E, 0x7F04028F, 0x7F040290, 0x7F040291, 0x7F040292, 0x7F040293, 0x7F040294, 0x7F040295, 0x7F040296, 0x7F040297, 0x7F040299, 0x7F04029A, 0x7F04029B, 0x7F04029C, 0x7F04029D, 0x7F04029E, 0x7F04029F, 0x7F0402A0, 0x7F04032B, 0x7F04032C, 0x7F04035A, 0x7F040362, 0x7F04049D, 0x7F04049F, 0x7F0404AE };
	/**
	 * Shares the run 0x7F04026E to 0x7F0402A0 with the arrays on either side. Like them, it goes
	 * from 0x7F040297 straight to 0x7F040299 within that run.
	 */
	public final static int[] ATTRS_010100C4_7F0402A3 = { 0x010100C4, 0x010100D5, 0x010100D6, 0x010100D7, 0x010100D8, 0x010100D9, 0x010100DC, 0x0101011F, 0x01010120, 0x0101013F, 0x01010140, 0x010103B3, 0x010103B4, 0x01010440, 0x7F040062, 0x7F040063, 0x7F040064, 0x7F04009F, 0x7F040120, 0x7F040123, 0x7F0401E3, 0x7F0401E4, 0x7F0401E5, 0x7F0401E6, 0x7F0401E7, 0x7F0401E8, 0x7F0401E9, 0x7F0401EA, 0x7F0401EB, 0x7F0401EC, 0x7F0401ED, 0x7F0401EE, 0x7F0401EF, 0x7F0401F1, 0x7F0401F2, 0x7F0401F3, 0x7F0401F4, 0x7F0401F5, 0x7F040266, 0x7F04026E, 0x7F04026F, 0x7F040270, 0x7F040271, 0x7F040272, 0x7F040273, 0x7F040274, 0x7F040275, 0x7F040276, 0x7F040277, 0x7F040278, 0x7F040279, 0x7F04027A, 0x7F04027B, 0x7F04027C, 0x7F04027D, 0x7F04027E, 0x7F04027F, 0x7F040280, 0x7F040281, 0x7F040282, 0x7F040283, 0x7F040284, 0x7F040285, 0x7F040286, 0x7F040287, 0x7F040288, 0x7F040289, 0x7F04028A, 0x7F04028B, 0x7F04028C, 0x7F04028D, 0x7F04028E, 0x7F04028F, 0x7F040290, 0x7F040291, 0x7F040292, 0x7F040293, 0x7F040294, 0x7F040295, 0x7F040296, 0x7F040297, 0x7F040299, 0x7F04029A, 0x7F04029B, 0x7F04029C, 0x7F04029D, 0x7F04029E, 0x7F04029F, 0x7F0402A0, 0x7F0402A3 };
	public final static int[] ATTRS_7F040125_7F040367 = { 0x7F040125, 0x7F040367 };
	public final static int[] ATTRS_010100C4_7F04049F = { 0x010100C4, 0x010100D0, 0x010100DC, 0x010100F4, 0x010100F5, 0x010100F7, 0x010100F8, 0x010100F9, 0x010100FA, 0x0101011F, 0x01010120, 0x0101013F, 0x01010140, 0x010101B5, 0x010101B6, 0x0101031F, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103B5, 0x010103B6, 0x010103FA, 0x01010440, 0x7F040037, 0x7F040062, 0x7F040063, 0x7F040064, 0x7F04009F, 0x7F040123, 0x7F040163, 0x7F04017A, 0x7F0401E3, 0x7F0401E4, 0x7F0401E5, 0x7F0401E6, 0x7F0401E7, 0x7F0401E8, 0x7F0401E9, 0x7F0401EA, 0x7F0401EB, 0x7F0401EC, 0x7F0401ED, 0x7F0401EE, 0x7F0401EF, 0x7F0401F1, 0x7F0401F2, 0x7F0401F3, 0x7F0401F4, 0x7F0401F5, 0x7F04026E, 0x7F04026F, 0x7F040270, 0x7F040271, 0x7F040272, 0x7F040273, 0x7F040274, 0x7F040275, 0x7F040276, 0x7F040277, 0x7F040278, 0x7F040279, 0x7F04027A, 0x7F04027B, 0x7F04027C, 0x7F04027D, 0x7F04027E, 0x7F04027F, 0x7F040280, 0x7F040281, 0x7F040282, 0x7F040283, 0x7F040284, 0x7F040285, 0x7F040286, 0x7F040287, 0x7F040288, 0x7F040289, 0x7F04028A, 0x7F04028B, 0x7F04028C, 0x7F04028D, 0x7F04028E, 0x7F04028F, 0x7F040290, 0x7F040291, 0x7F040292, 0x7F040293, 0x7F040294, 0x7F040295, 0x7F040296, 0x7F040297, 0x7F040299, 0x7F04029A, 0x7F04029B, 0x7F04029C, 0x7F04029D, 0x7F04029E, 0x7F04029F, 0x7F0402A0, 0x7F04032B, 0x7F04032C, 0x7F04035A, 0x7F040362, 0x7F04049D, 0x7F04049F };
	public final static int[] ATTRS_7F04025E_7F0403E8 = { 0x7F04025E, 0x7F0403E8 };
	public final static int[] ATTRS_010100B3_7F0402A2 = { 0x010100B3, 0x7F040269, 0x7F04026A, 0x7F04026B, 0x7F040298, 0x7F0402A1, 0x7F0402A2 };
	public final static int[] ATTRS_7F04003E_7F040155 = { 0x7F04003E, 0x7F04014D, 0x7F04014E, 0x7F04014F, 0x7F040150, 0x7F040151, 0x7F040152, 0x7F040154, 0x7F040155 };
	public final static int[] ATTRS_7F04003C_7F04045C = { 0x7F04003C, 0x7F04003D, 0x7F040061, 0x7F0400E0, 0x7F04017F, 0x7F040207, 0x7F0403CD, 0x7F04045C };
	public final static int[] ATTRS_7F040190 = { 0x7F040190 };
	public final static int[] ATTRS_7F0400D7_7F0403BC = { 0x7F0400D7, 0x7F040190, 0x7F0401BB, 0x7F0401BC, 0x7F040215, 0x7F0403B7, 0x7F0403BC };
	/**
	 * Indexed by ATTRS_7F040065_7F040066_7F040065 (0) and ATTRS_7F040065_7F040066_7F040066 (1).
	 * Its first id also forms the one-id ATTRS_7F040065 two lines down.
	 */
	public final static int[] ATTRS_7F040065_7F040066 = { 0x7F040065, 0x7F040066 };
	public final static int[] ATTRS_0101000E_7F0404A6 = { 0x0101000E, 0x7F040050, 0x7F040051, 0x7F040071, 0x7F040190, 0x7F0401A2, 0x7F0401CA, 0x7F0401CB, 0x7F040215, 0x7F040221, 0x7F0402F7, 0x7F04037B, 0x7F04038F, 0x7F0403A5, 0x7F0403AD, 0x7F0403B7, 0x7F0404A6 };
	public final static int[] ATTRS_7F040065 = { 0x7F040065 };
	public final static int[] ATTRS_7F040253_7F0402AC = { 0x7F040253, 0x7F0402AC };
	public final static int[] ATTRS_7F0401F8_7F0401FE = { 0x7F0401F8, 0x7F0401F9, 0x7F0401FA, 0x7F0401FB, 0x7F0401FC, 0x7F0401FD, 0x7F0401FE };
	public final static int[] ATTRS_01010532_7F0404A4 = { 0x01010532, 0x01010533, 0x0101053F, 0x0101056F, 0x01010570, 0x7F0401F6, 0x7F0401FF, 0x7F040200, 0x7F040201, 0x7F0404A4 };
	public final static int[] ATTRS_01010109_7F040204 = { 0x01010109, 0x01010200, 0x7F040204 };
	/**
	 * The _OF_3 and _OF_2 arrays both begin with 0x01010003 and end with 0x010100D1, and differ
	 * only by 0x010100D0 in the middle. So 0x010100D1 is at index 2 here but at index 1 in the
	 * _OF_2 array.
	 */
	public final static int[] ATTRS_01010003_010100D1_OF_3 = { 0x01010003, 0x010100D0, 0x010100D1 };
	public final static int[] ATTRS_01010003_010100D1_OF_2 = { 0x01010003, 0x010100D1 };
	/**
	 * Twelve ids, all below 0x7F000000, ascending from 0x0101019D to 0x01010513.
	 */
	public final static int[] ATTRS_0101019D_01010513 = { 0x0101019D, 0x0101019E, 0x010101A1, 0x010101A2, 0x010101A3, 0x010101A4, 0x01010201, 0x0101020B, 0x01010510, 0x01010511, 0x01010512, 0x01010513 };
	public final static int[] ATTRS_010101A5_01010514 = { 0x010101A5, 0x01010514 };
	public final static int[] ATTRS_7F040033_7F0404B0 = { 0x7F040033, 0x7F040084, 0x7F040135, 0x7F04014A, 0x7F040349, 0x7F040390, 0x7F040391, 0x7F040392, 0x7F0404B0 };
	public final static int[] ATTRS_7F0402C2_7F040351 = { 0x7F0402C2, 0x7F0402C3, 0x7F0402C4, 0x7F04034B, 0x7F04034D, 0x7F04034E, 0x7F040351 };
	/**
	 * Eighteen entries. Indices 1 to 11 hold exactly the eleven ids of ATTRS_01010320_01010440, in
	 * the same order, right after 0x0101031F at 0.
	 */
	public final static int[] ATTRS_0101031F_7F04049F = { 0x0101031F, 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103FA, 0x01010440, 0x7F04014C, 0x7F040206, 0x7F04032B, 0x7F04032D, 0x7F04049D, 0x7F04049F };
	/**
	 * The first 16 entries match ATTRS_0101031F_7F0404B4 one for one; only the last four differ.
	 * They are 0x7F0404B2 to 0x7F0404B5 here against 0x7F0404B1 to 0x7F0404B4 there, so 0x7F0404B2
	 * is at 16 here and at 17 there.
	 */
	public final static int[] ATTRS_0101031F_7F0404B5 = { 0x0101031F, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103FA, 0x01010440, 0x7F04014C, 0x7F040206, 0x7F04032B, 0x7F04032D, 0x7F04049D, 0x7F04049F, 0x7F0404B2, 0x7F0404B3, 0x7F0404B4, 0x7F0404B5 };
	public final static int[] ATTRS_7F04014C_7F04049D = { 0x7F04014C, 0x7F04017A, 0x7F040206, 0x7F04025C, 0x7F04032D, 0x7F04035A, 0x7F04035C, 0x7F04035D, 0x7F04035E, 0x7F04035F, 0x7F0403C7, 0x7F04049D };
	public final static int[] ATTRS_0101031F_7F0404B4 = { 0x0101031F, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103FA, 0x01010440, 0x7F04014C, 0x7F040206, 0x7F04032B, 0x7F04032D, 0x7F04049D, 0x7F04049F, 0x7F0404B1, 0x7F0404B2, 0x7F0404B3, 0x7F0404B4 };
	public final static int[] ATTRS_7F040206_7F0404A3 = { 0x7F040206, 0x7F04032D, 0x7F04032E, 0x7F04032F, 0x7F040340, 0x7F040342, 0x7F040343, 0x7F0404A1, 0x7F0404A2, 0x7F0404A3 };
	/**
	 * Shares the 0x7F04026E run with the larger arrays above. Besides passing over 0x7F040298, it
	 * also steps from 0x7F04028C straight to 0x7F04028E.
	 */
	public final static int[] ATTRS_010100C4_7F040304 = { 0x010100C4, 0x010100F4, 0x010100F5, 0x010100F7, 0x010100F8, 0x010100F9, 0x010100FA, 0x010103B5, 0x010103B6, 0x7F040062, 0x7F040063, 0x7F040064, 0x7F04009F, 0x7F040123, 0x7F04026E, 0x7F04026F, 0x7F040270, 0x7F040271, 0x7F040272, 0x7F040273, 0x7F040274, 0x7F040275, 0x7F040276, 0x7F040277, 0x7F040278, 0x7F040279, 0x7F04027A, 0x7F04027B, 0x7F04027C, 0x7F04027D, 0x7F04027E, 0x7F04027F, 0x7F040280, 0x7F040281, 0x7F040282, 0x7F040283, 0x7F040284, 0x7F040285, 0x7F040286, 0x7F040287, 0x7F040288, 0x7F040289, 0x7F04028A, 0x7F04028B, 0x7F04028C, 0x7F04028E, 0x7F04028F, 0x7F040290, 0x7F040291, 0x7F040292, 0x7F040293, 0x7F040294, 0x7F040295, 0x7F040296, 0x7F040297, 0x7F040299, 0x7F04029A, 0x7F04029B, 0x7F04029C, 0x7F04029D, 0x7F04029E, 0x7F04029F, 0x7F0402A0, 0x7F0402F6, 0x7F0402FA, 0x7F040300, 0x7F040304 };
	public final static int[] ATTRS_010100AF_7F0403B6 = { 0x010100AF, 0x010100C4, 0x01010126, 0x01010127, 0x01010128, 0x7F04016E, 0x7F040173, 0x7F0402FB, 0x7F0403B6 };
	public final static int[] ATTRS_010100B3_01010181 = { 0x010100B3, 0x010100F4, 0x010100F5, 0x01010181 };
	public final static int[] ATTRS_7F04022F_7F040233 = { 0x7F04022F, 0x7F040233 };
	public final static int[] ATTRS_010102AC_010102AD = { 0x010102AC, 0x010102AD };
	public final static int[] ATTRS_7F040049_7F04004C = { 0x7F040049, 0x7F04004A, 0x7F04004B, 0x7F04004C };
	public final static int[] ATTRS_7F0402C5_7F0402CA = { 0x7F0402C5, 0x7F0402C6, 0x7F0402C7, 0x7F0402C8, 0x7F0402C9, 0x7F0402CA };
	public final static int[] ATTRS_01010220_7F0403C2 = { 0x01010220, 0x0101048C, 0x7F0403BF, 0x7F0403C0, 0x7F0403C1, 0x7F0403C2 };
	/**
	 * Indexed by the ATTRS_010100D4_7F040483_ constants. Its entries at 17 and 18, 0x7F0403A5 and
	 * 0x7F0403AD, are the ones those constants skip.
	 */
	public final static int[] ATTRS_010100D4_7F040483 = { 0x010100D4, 0x010101B7, 0x010101B8, 0x010101B9, 0x010101BA, 0x010101E5, 0x7F040050, 0x7F040051, 0x7F04013E, 0x7F040190, 0x7F040222, 0x7F040224, 0x7F040225, 0x7F040226, 0x7F040229, 0x7F04022A, 0x7F04038F, 0x7F0403A5, 0x7F0403AD, 0x7F0403EB, 0x7F0403EC, 0x7F040483 };
	public final static int[] ATTRS_0101000E_7F0403C6 = { 0x0101000E, 0x7F0400A5, 0x7F0403A3, 0x7F0403C6 };
	/**
	 * Indexed by the ATTRS_0101020D_7F0404C3_ constants, which begin at 1. Index 0 holds
	 * 0x0101020D, and index 5 holds 0x7F04033B.
	 */
	public final static int[] ATTRS_0101020D_7F0404C3 = { 0x0101020D, 0x7F040156, 0x7F040157, 0x7F040158, 0x7F040159, 0x7F04033B, 0x7F040383, 0x7F0404C1, 0x7F0404C2, 0x7F0404C3 };
	public final static int[] ATTRS_010101B7_7F040259 = { 0x010101B7, 0x010101B8, 0x010101B9, 0x010101BA, 0x7F040240, 0x7F04024C, 0x7F04024D, 0x7F040254, 0x7F040255, 0x7F040259 };
	public final static int[] ATTRS_010101E5_7F0403EC = { 0x010101E5, 0x7F040099, 0x7F0400A7, 0x7F0400A9, 0x7F0400AA, 0x7F0400AB, 0x7F0400AC, 0x7F04038F, 0x7F0403A5, 0x7F0403AD, 0x7F0403E2, 0x7F0403EB, 0x7F0403EC };
	/**
	 * Indexed by the ATTRS_01010107_7F0404A8_ constants. The entry they skip, index 5, holds
	 * 0x7F040094, the id that opens ATTRS_7F040094_7F0404A8.
	 */
	public final static int[] ATTRS_01010107_7F0404A8 = { 0x01010107, 0x7F04008A, 0x7F04008C, 0x7F04008E, 0x7F04008F, 0x7F040094, 0x7F04009E, 0x7F0400AE, 0x7F0401A5, 0x7F0401AC, 0x7F0404A8 };
	public final static int[] ATTRS_7F0403E3_7F0403E4 = { 0x7F0403E3, 0x7F0403E4 };
	public final static int[] ATTRS_7F04016F_7F040264 = { 0x7F04016F, 0x7F040171, 0x7F040172, 0x7F040174, 0x7F040264 };
	public final static int[] ATTRS_7F040094_7F0404A8 = { 0x7F040094, 0x7F0404A8 };
	public final static int[] ATTRS_7F0403A5_7F0403AD = { 0x7F0403A5, 0x7F0403AD };
	public final static int[] ATTRS_7F04045F_7F040497 = { 0x7F04045F, 0x7F040460, 0x7F040461, 0x7F040495, 0x7F040496, 0x7F040497 };
	public final static int[] ATTRS_010104B6_7F0402AB = { 0x010104B6, 0x0101057F, 0x7F0402AB };
	public final static int[] ATTRS_01010034_7F0402AB = { 0x01010034, 0x0101057F, 0x7F0402AB };
	public final static int[] ATTRS_7F0400CB_7F04025D = { 0x7F0400CB, 0x7F04025D };
	public final static int[] ATTRS_7F0402BE_7F040475 = { 0x7F0402BE, 0x7F0402C0, 0x7F040334, 0x7F0403F4, 0x7F040475 };
	public final static int[] ATTRS_0101000E_010101E0 = { 0x0101000E, 0x010100D0, 0x01010194, 0x010101DE, 0x010101DF, 0x010101E0 };
	public final static int[] ATTRS_01010002_7F04048B = { 0x01010002, 0x0101000E, 0x010100D0, 0x01010106, 0x01010194, 0x010101DE, 0x010101DF, 0x010101E1, 0x010101E2, 0x010101E3, 0x010101E4, 0x010101E5, 0x0101026F, 0x7F04000D, 0x7F040021, 0x7F040023, 0x7F040032, 0x7F040126, 0x7F040229, 0x7F04022A, 0x7F04033E, 0x7F0403B4, 0x7F04048B };
	public final static int[] ATTRS_010100AE_7F0403ED = { 0x010100AE, 0x0101012C, 0x0101012D, 0x0101012E, 0x0101012F, 0x01010130, 0x01010131, 0x7F04037A, 0x7F0403ED };
	public final static int[] ATTRS_7F040305_7F04030A = { 0x7F040305, 0x7F040306, 0x7F040307, 0x7F040308, 0x7F040309, 0x7F04030A };
	public final static int[] ATTRS_7F040037_7F04049D = { 0x7F040037, 0x7F04017A, 0x7F04032A, 0x7F04032C, 0x7F04035A, 0x7F04049D };
	public final static int[] ATTRS_7F040341_7F040344 = { 0x7F040341, 0x7F040344 };
	public final static int[] ATTRS_7F04003A_7F0403B8 = { 0x7F04003A, 0x7F04014B, 0x7F040266, 0x7F04030B, 0x7F04032B, 0x7F0403B8 };
	public final static int[] ATTRS_7F04015A_7F040267 = { 0x7F04015A, 0x7F040267 };
	public final static int[] ATTRS_7F040425_7F040427 = { 0x7F040425, 0x7F040426, 0x7F040427 };
	public final static int[] ATTRS_01010155_7F0403A5 = { 0x01010155, 0x01010159, 0x010101A5, 0x7F0402C1, 0x7F0403A5 };
	/**
	 * Indexed by the fourteen ATTRS_7F040050_7F0402FC_ constants, which cover every entry.
	 */
	public final static int[] ATTRS_7F040050_7F0402FC = { 0x7F040050, 0x7F040190, 0x7F04023E, 0x7F04023F, 0x7F040244, 0x7F040245, 0x7F040249, 0x7F04024A, 0x7F04024B, 0x7F040257, 0x7F040258, 0x7F040259, 0x7F040262, 0x7F0402FC };
	public final static int[] ATTRS_7F04020E_7F040351 = { 0x7F04020E, 0x7F040247, 0x7F0402FE, 0x7F04034B, 0x7F040351 };
	/**
	 * Thirty-five ids. The ascending order puts the four 0x0101 ids at 0 to 3 and 0x7F04048C,
	 * which ends the name, at 34.
	 */
	public final static int[] ATTRS_010100B3_7F04048C = { 0x010100B3, 0x010100D4, 0x010100DD, 0x0101011F, 0x7F040074, 0x7F040171, 0x7F040172, 0x7F040185, 0x7F040190, 0x7F04020E, 0x7F04023F, 0x7F040241, 0x7F040243, 0x7F040244, 0x7F040245, 0x7F040246, 0x7F04024B, 0x7F04024C, 0x7F04024D, 0x7F04024E, 0x7F04024F, 0x7F040250, 0x7F040251, 0x7F040252, 0x7F040256, 0x7F040259, 0x7F04025A, 0x7F0402FC, 0x7F0403A5, 0x7F0403AD, 0x7F0403EE, 0x7F0403EF, 0x7F0403F0, 0x7F0403F1, 0x7F04048C };
	public final static int[] ATTRS_7F0400C8_7F040424 = { 0x7F0400C8, 0x7F040424 };
	public final static int[] ATTRS_7F040176_7F04048F = { 0x7F040176, 0x7F040177, 0x7F040178, 0x7F0402AA, 0x7F0402F2, 0x7F0402F9, 0x7F040330, 0x7F040339, 0x7F040345, 0x7F04048D, 0x7F04048E, 0x7F04048F };
	public final static int[] ATTRS_01010176_7F040348 = { 0x01010176, 0x010102C9, 0x7F040348 };
	public final static int[] ATTRS_7F0403DF = { 0x7F0403DF };
	public final static int[] ATTRS_010100DC_7F0404AE = { 0x010100DC, 0x0101031F, 0x7F04028D, 0x7F04032B, 0x7F0404AE };
	public final static int[] ATTRS_7F0402E1 = { 0x7F0402E1 };
	public final static int[] ATTRS_7F040302_7F0404AA = { 0x7F040302, 0x7F0404AA };
	public final static int[] ATTRS_7F04034A_7F040350 = { 0x7F04034A, 0x7F040350 };
	public final static int[] ATTRS_010100C4_7F0403D6 = { 0x010100C4, 0x010100EB, 0x010100F1, 0x7F0401CC, 0x7F0401CD, 0x7F0401CE, 0x7F0401CF, 0x7F0401D0, 0x7F040268, 0x7F04038E, 0x7F0403CC, 0x7F0403D6 };
	public final static int[] ATTRS_7F040238 = { 0x7F040238 };
	public final static int[] ATTRS_7F04006C = { 0x7F04006C };
	public final static int[] ATTRS_01010034_7F040473 = { 0x01010034, 0x0101014F, 0x01010150, 0x7F04015B, 0x7F04015D, 0x7F040190, 0x7F040203, 0x7F040216, 0x7F040334, 0x7F0403EB, 0x7F0403EC, 0x7F040473 };
	public final static int[] ATTRS_01010034_7F0404AF = { 0x01010034, 0x010100DA, 0x0101011F, 0x0101014F, 0x01010150, 0x01010220, 0x01010264, 0x7F040035, 0x7F040036, 0x7F040040, 0x7F0400CD, 0x7F04011E, 0x7F04015C, 0x7F040209, 0x7F04020E, 0x7F040216, 0x7F04022B, 0x7F040265, 0x7F04037F, 0x7F040380, 0x7F040397, 0x7F040398, 0x7F040399, 0x7F0403F2, 0x7F0403FB, 0x7F0404A7, 0x7F0404AF };
	public final static int[] ATTRS_7F040139_7F040143 = { 0x7F040139, 0x7F04013A, 0x7F04013B, 0x7F04013C, 0x7F04013D, 0x7F04013F, 0x7F040140, 0x7F040141, 0x7F040142, 0x7F040143 };
	public final static int[] ATTRS_7F04012D_7F0403EC = { 0x7F04012D, 0x7F04012E, 0x7F04012F, 0x7F040130, 0x7F040131, 0x7F040132, 0x7F040133, 0x7F0403A5, 0x7F0403AD, 0x7F0403EB, 0x7F0403EC };
	/**
	 * The 8-entry array that the _OF_8 constants point into. Those constants cover its indices 2
	 * to 6.
	 */
	public final static int[] ATTRS_0101011F_7F0403AD_OF_8 = { 0x0101011F, 0x01010120, 0x01010440, 0x7F040050, 0x7F040067, 0x7F040138, 0x7F0403A5, 0x7F0403AD };
	public final static int[] ATTRS_0101000E_7F040498 = { 0x0101000E, 0x01010024, 0x01010146, 0x010102DE, 0x010102DF, 0x7F04020C, 0x7F04020D, 0x7F040260, 0x7F040261, 0x7F040303, 0x7F04045D, 0x7F04045E, 0x7F040462, 0x7F040463, 0x7F040464, 0x7F040468, 0x7F040469, 0x7F04046A, 0x7F04046E, 0x7F04046F, 0x7F040470, 0x7F040491, 0x7F040492, 0x7F040493, 0x7F040498 };
	public final static int[] ATTRS_7F0403C9_7F0403CB = { 0x7F0403C9, 0x7F0403CA, 0x7F0403CB };
	/**
	 * The 10-entry array that the _OF_10 constants point into, with every index from 0 to 9 named.
	 */
	public final static int[] ATTRS_0101011F_7F0403AD_OF_10 = { 0x0101011F, 0x7F040022, 0x7F040038, 0x7F04004D, 0x7F040050, 0x7F040051, 0x7F040190, 0x7F0402F3, 0x7F0403A5, 0x7F0403AD };
	public final static int[] ATTRS_010100B2_7F04036A = { 0x010100B2, 0x01010176, 0x0101017B, 0x01010262, 0x7F04036A };
	public final static int[] ATTRS_010100D0_7F040124 = { 0x010100D0, 0x7F040124 };
	/**
	 * Same six ids, in the same order, as ATTRS_0101011C_0101030D, but a separate array object. ==
	 * between the two is false while java.util.Arrays.equals is true, and writing into one leaves
	 * the other unchanged.
	 */
	public final static int[] ATTRS_0101011C_0101030D_COPY = { 0x0101011C, 0x01010194, 0x01010195, 0x01010196, 0x0101030C, 0x0101030D };
	public final static int[] ATTRS_01010199 = { 0x01010199 };
	public final static int[] ATTRS_7F04015E = { 0x7F04015E };
	public final static int[] ATTRS_01010124_7F04049B = { 0x01010124, 0x01010125, 0x01010142, 0x7F0403BA, 0x7F0403D4, 0x7F0403FF, 0x7F040400, 0x7F040404, 0x7F040465, 0x7F040466, 0x7F040467, 0x7F040490, 0x7F04049A, 0x7F04049B };
	public final static int[] ATTRS_7F0404A8 = { 0x7F0404A8 };
	public final static int[] ATTRS_01010002_0101014F = { 0x01010002, 0x010100F2, 0x0101014F };
	/**
	 * Indexed by the ATTRS_7F040407_7F040423_ constants, which name all 27 entries.
	 */
	public final static int[] ATTRS_7F040407_7F040423 = { 0x7F040407, 0x7F040408, 0x7F040409, 0x7F04040A, 0x7F04040B, 0x7F04040C, 0x7F04040D, 0x7F04040E, 0x7F04040F, 0x7F040410, 0x7F040411, 0x7F040412, 0x7F040413, 0x7F040414, 0x7F040415, 0x7F040416, 0x7F040417, 0x7F040418, 0x7F040419, 0x7F04041A, 0x7F04041B, 0x7F04041C, 0x7F04041E, 0x7F04041F, 0x7F040421, 0x7F040422, 0x7F040423 };
	/**
	 * Indexed by the ATTRS_01010095_7F040459_ constants, which name 13 of its 16 entries. The
	 * other three are 0x01010585 at 11, 0x7F040200 at 13 and 0x7F040459 at 15.
	 */
	public final static int[] ATTRS_01010095_7F040459 = { 0x01010095, 0x01010096, 0x01010097, 0x01010098, 0x0101009A, 0x0101009B, 0x01010161, 0x01010162, 0x01010163, 0x01010164, 0x010103AC, 0x01010585, 0x7F0401F7, 0x7F040200, 0x7F040428, 0x7F040459 };
	public final static int[] ATTRS_7F040454 = { 0x7F040454 };
	/**
	 * Indexed by the ATTRS_0101000E_7F0403FA_ constants. Of its 72 entries, only 60 and 61,
	 * holding 0x7F0403A5 and 0x7F0403AD, have no constant.
	 */
	public final static int[] ATTRS_0101000E_7F0403FA = { 0x0101000E, 0x0101009A, 0x0101011F, 0x0101013F, 0x01010150, 0x01010157, 0x0101015A, 0x7F040079, 0x7F04007A, 0x7F04007B, 0x7F04007C, 0x7F04007D, 0x7F04007E, 0x7F04007F, 0x7F040080, 0x7F040081, 0x7F040082, 0x7F040083, 0x7F040144, 0x7F040145, 0x7F040146, 0x7F040147, 0x7F040148, 0x7F040149, 0x7F040198, 0x7F040199, 0x7F04019A, 0x7F04019B, 0x7F04019C, 0x7F04019D, 0x7F04019E, 0x7F04019F, 0x7F0401A6, 0x7F0401A7, 0x7F0401A8, 0x7F0401A9, 0x7F0401AA, 0x7F0401AB, 0x7F0401AD, 0x7F0401AE, 0x7F0401B1, 0x7F040210, 0x7F040211, 0x7F040212, 0x7F040213, 0x7F040219, 0x7F04021A, 0x7F04021B, 0x7F04021C, 0x7F040355, 0x7F040356, 0x7F040357, 0x7F040358, 0x7F040359, 0x7F040364, 0x7F040365, 0x7F040366, 0x7F040377, 0x7F040378, 0x7F040379, 0x7F0403A5, 0x7F0403AD, 0x7F0403D8, 0x7F0403D9, 0x7F0403DA, 0x7F0403DB, 0x7F0403DC, 0x7F0403DD, 0x7F0403DE, 0x7F0403F8, 0x7F0403F9, 0x7F0403FA };
	public final static int[] ATTRS_01010034_7F0401A1 = { 0x01010034, 0x7F0401A0, 0x7F0401A1 };
	public final static int[] ATTRS_010100AF_7F040480 = { 0x010100AF, 0x01010140, 0x7F04008B, 0x7F0400D5, 0x7F0400D6, 0x7F040127, 0x7F040128, 0x7F040129, 0x7F04012A, 0x7F04012B, 0x7F04012C, 0x7F0402BD, 0x7F0402BF, 0x7F0402F4, 0x7F0402FC, 0x7F040332, 0x7F040333, 0x7F04036A, 0x7F0403F3, 0x7F0403F5, 0x7F0403F6, 0x7F040474, 0x7F040478, 0x7F040479, 0x7F04047A, 0x7F04047B, 0x7F04047C, 0x7F04047D, 0x7F04047F, 0x7F040480 };
	public final static int[] ATTRS_01010034_7F040050 = { 0x01010034, 0x01010098, 0x010100D5, 0x010100F6, 0x0101013F, 0x01010140, 0x0101014F, 0x7F040050 };
	/**
	 * Eleven ids, the run that ATTRS_0101031F_7F04049F holds at its indices 1 to 11.
	 */
	public final static int[] ATTRS_01010320_01010440 = { 0x01010320, 0x01010321, 0x01010322, 0x01010323, 0x01010324, 0x01010325, 0x01010326, 0x01010327, 0x01010328, 0x010103FA, 0x01010440 };
	public final static int[] ATTRS_010100D0_7F04049E = { 0x010100D0, 0x7F040046, 0x7F040121, 0x7F040122, 0x7F04018A, 0x7F040267, 0x7F040328, 0x7F04035A, 0x7F0403D7, 0x7F04049C, 0x7F04049E };
	public final static int[] ATTRS_7F040124_7F04038B = { 0x7F040124, 0x7F040388, 0x7F040389, 0x7F04038A, 0x7F04038B };
	public final static int[] ATTRS_01010000_7F04045B = { 0x01010000, 0x010100DA, 0x7F04034C, 0x7F04034F, 0x7F04045B };
	public final static int[] ATTRS_010100D4_7F040051 = { 0x010100D4, 0x7F040050, 0x7F040051 };
	public final static int[] ATTRS_010100C4 = { 0x010100C4 };
	/**
	 * Three entries: 0x010100D0, 0x010100F2 and 0x010100F3. Like every array here, it is allocated
	 * once when the class is initialized and shared by every reader of the field.
	 */
	public final static int[] ATTRS_010100D0_010100F3 = { 0x010100D0, 0x010100F2, 0x010100F3 };
}
