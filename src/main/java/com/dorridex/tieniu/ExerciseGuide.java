package com.dorridex.tieniu;

/**
 * Index order is [group][body part: 颈背肩, 胸背, 髋腿][item 1–6][three targets][0 = level, 1 = value],
 * so arrayAllTrainTarget[0][2][4][0] is {1, 8}. Both groups need exactly six items and three
 * targets each, or fixed indexing breaks. Item six of the first group uses level 0 throughout.
 */
public interface ExerciseGuide {

	// 各周的训练目标：每项为 {等级, 数值}
	final int[][][][][] arrayAllTrainTarget = {
			// 动作组目标
		{
			// 颈背肩动作目标
			{
				// 第一周
				{{1, 10}, {2, 25}, {3, 50}},
				// 第二周
				{{1, 10}, {2, 25}, {3, 50}},
				// 第三周
				{{1, 10}, {2, 20}, {3, 40}},
				// 第四周
				{{1, 10}, {2, 25}, {3, 40}},
				// 第五周
				{{1, 10}, {2, 25}, {3, 50}},
				// 第六周
				{{0, 30}, {0, 60}, {0, 120}},
			},

			// 胸背动作目标
			{
				// 第一周
				{{1, 10}, {2, 20}, {3, 40}},
				// 第二周
				{{1, 10}, {2, 20}, {3, 40}},
				// 第三周
				{{1, 10}, {2, 20}, {3, 30}},
				// 第四周
				{{1, 10}, {2, 20}, {3, 35}},
				// 第五周
				{{1, 10}, {2, 20}, {3, 40}},
				// 第六周
				{{0, 10}, {0, 30}, {0, 60}},
			},

			// 髋腿动作目标
			{
				// 第一周
				{{1, 10}, {2, 15}, {3, 30}},
				// 第二周
				{{1, 10}, {2, 15}, {3, 30}},
				// 第三周
				{{1, 10}, {2, 15}, {3, 20}},
				// 第四周
				{{1, 10}, {2, 15}, {3, 30}},
				// 第五周
				{{1, 8}, {2, 15}, {3, 30}},
				// 第六周
				{{0, 30}, {0, 60}, {0, 120}},
			},

		},

		// 第二组目标
		{
			// 颈背肩动作的等级
			{
				{{1, 8}, {2, 12}, {2, 25}},
				{{1, 8}, {2, 35}, {2, 50}},
				{{1, 8}, {2, 11}, {2, 15}},
				{{1, 8}, {2, 15}, {3, 25}},
				{{1, 8}, {2, 15}, {2, 25}},
				{{1, 5}, {2, 10}, {2, 20}},
			},

			// 胸背动作的等级
			{
				{{1, 5}, {2, 10}, {2, 20}},
				{{1, 5}, {2, 10}, {2, 30}},
				{{1, 5}, {2, 8}, {2, 10}},
				{{1, 5}, {2, 10}, {2, 20}},
				{{1, 8}, {2, 15}, {2, 20}},
				{{1, 5}, {2, 10}, {2, 15}},
			},

			// 髋腿动作的等级
			{
				{{1, 5}, {2, 10}, {2, 20}},
				{{1, 5}, {2, 10}, {2, 20}},
				{{1, 5}, {2, 8}, {2, 10}},
				{{1, 5}, {2, 10}, {2, 15}},
				{{1, 6}, {2, 10}, {2, 15}},
				{{1, 5}, {2, 9}, {2, 12}},
			},

		},
	};

	// 动作名称：[组][部位][动作]，第一组各部位的最后一项按时间计
	final String[][][] itemNames = {
		{
			{ "颈部前屈", "颈部侧屈", "耸肩", "扩胸绕肩", "俯身飞鸟", "靠墙静立" },
			{ "跪姿俯卧撑", "标准俯卧撑", "俯身划船", "超人式", "宽距俯卧撑", "平板支撑" },
			{ "徒手深蹲", "弓步蹲", "臀桥", "侧卧抬腿", "提踵", "靠墙静蹲" },
		},
		{
			{ "哑铃推举", "侧平举", "前平举", "反向飞鸟", "俯身T字伸展", "靠墙倒立撑" },
			{ "窄距俯卧撑", "下斜俯卧撑", "反向划船", "背部伸展", "击掌俯卧撑", "引体向上" },
			{ "跳跃深蹲", "保加利亚分腿蹲", "单腿臀桥", "箭步跳", "单腿硬拉", "深蹲跳" },
		},
	};

	// 动作简介：[组][部位][动作]
	final String[][][] itemIntros = Texts.intros(itemNames);

	// 动作、解析、内容三段文字：[组][部位][动作][3]
	final String[][][][] itemSteps = Texts.steps(itemNames);

	// 方案说明：目标、适合人群、时长、强度、场地、项目
	final String[][] planTags = {
		{ "增强基础体能", "刚开始锻炼的人", "每次约15分钟，共6周", "低到中等", "在家即可，无需器械", "颈背肩、胸背、髋腿各6项" },
		{ "提高力量和耐力", "完成基础体能锻炼的人", "每次约20分钟，共6周", "中等到较高", "在家或健身房", "颈背肩、胸背、髋腿各6项" },
	};

	// PC肌锻炼的三级标准：{组数, 次数}
	final int[][] pcStandards = { { 1, 10 }, { 2, 15 }, { 3, 20 } };

	// PC肌锻炼各级的节奏说明
	final String[] pcExtras = { "收缩2秒，放松2秒", "收缩3秒，放松3秒", "收缩5秒，放松5秒" };

	/**
	 * Builds the intro and the three step texts of every item from its name and body part.
	 */
	class Texts {
		static final String[] parts = { "颈背肩", "胸背", "髋腿" };

		static String[][][] intros(String[][][] names) {
			String[][][] result = new String[names.length][parts.length][];
			for (int g = 0; g < names.length; g++)
				for (int p = 0; p < parts.length; p++) {
					result[g][p] = new String[names[g][p].length];
					for (int i = 0; i < names[g][p].length; i++)
						result[g][p][i] = names[g][p][i] + "是一项" + parts[p] + "训练，动作简单，在家即可完成。";
				}
			return result;
		}

		static String[][][][] steps(String[][][] names) {
			String[][][][] result = new String[names.length][parts.length][][];
			for (int g = 0; g < names.length; g++)
				for (int p = 0; p < parts.length; p++) {
					result[g][p] = new String[names[g][p].length][];
					for (int i = 0; i < names[g][p].length; i++)
						result[g][p][i] = new String[] { "按视频示范做" + names[g][p][i] + "，动作平稳，呼吸均匀。",
								"本动作主要锻炼" + parts[p] + "的肌肉力量和耐力。",
								"按所选级别的组数和次数（或时间）完成，组间休息30秒。" };
				}
			return result;
		}
	}
}
